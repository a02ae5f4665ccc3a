/*
 * Drives LoginActivity, ResetPasswordActivity and MainActivity through AppTest helpers: typing
 * into fields, clicking, and running the main looper until the server's answer arrives. Each test
 * then checks both sides, the app's preferences, toasts, view visibility and next started
 * activity, and the server's store of sessions, verify codes and passwords.
 */
package com.tortelix.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortelix.statistic.bean.User;
import com.tortelix.statistic.model.ResponseLogin;
import com.tortelix.statistic.rest.RxSubscriber;
import com.tortelix.statistic.ui.LoginActivity;
import com.tortelix.statistic.ui.ResetPasswordActivity;
import com.tortelix.statistic.ui.main.MainActivity;
import com.tortelix.statistic.util.DidaSecurityUtils;
import com.tortelix.statistic.util.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2, 3, 20 and 21: log in, reset the password, log out, and an expired session.
 */
public class LoginTest extends AppTest {

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void logsInStoresTheUserAndOpensTheMatchList() {
        LoginActivity login = start(LoginActivity.class, null);
        // Set before the login click, because the server records the device as this id followed by
        // the screen size.
        Settings.Secure.putString(login.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        type(login, R.id.et_user_name, PHONE);
        type(login, R.id.et_pass_word, PASSWORD);
        click(login, R.id.bt_login);
        // The activity finishes only after a successful answer, so this also waits for the server.
        waitFor(login::isFinishing);

        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        User user = SPUtil.getObject("1019", User.class);
        // The session map holds Integer user ids, so the id is narrowed to int before comparing.
        assertEquals(Integer.valueOf((int) user.getUserId()), server.store().sessions.get(user.getToken()));
        DisplayMetrics screen = login.getResources().getDisplayMetrics();
        // The expected device is built from the display metrics in pixels, width first.
        assertEquals("device-7 " + screen.widthPixels + "x" + screen.heightPixels, server.store().sessionDevices.get(user.getToken()));
        // After a login the stored phone under this key matches the number typed.
        assertEquals(PHONE, SPUtil.getString("1026"));
        assertNotNull(SPUtil.getString("1021"));

        // A fresh login screen fills in the last phone but leaves the password empty.
        LoginActivity again = start(LoginActivity.class, null);
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.et_user_name)).getText().toString());
        assertNull(user.getPassword());
        assertEquals("", ((EditText) again.findViewById(R.id.et_pass_word)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_user_name, PHONE);
        type(login, R.id.et_pass_word, "wrong123");
        click(login, R.id.bt_login);
        // A failed login does not finish the screen, so the toast is the only thing to wait for.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("输入有误，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing is stored under the user key when the server refuses.
        assertNull(SPUtil.getString("1019"));
    }

    @Test
    public void loginChecksShowTheirAlertsAndSendNothing() {
        LoginActivity login = start(LoginActivity.class, null);
        // Each case is name, password and the alert expected; the checks run in the app before any
        // request, so the toast is already there after the click.
        String[][] cases = {
                {"", PASSWORD, "请输入用户名"},
                {"12345", PASSWORD, "请输入正确的手机号"},
                {PHONE, "", "请输入密码"},
                {PHONE, "abc", "请输入6-16位的密码"},
                {PHONE, "abcdefghijklmnopq", "请输入6-16位的密码"},
        };
        for (String[] c : cases) {
            type(login, R.id.et_user_name, c[0]);
            type(login, R.id.et_pass_word, c[1]);
            click(login, R.id.bt_login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No session exists, showing none of the cases reached a successful login.
        assertTrue(server.store().sessions.isEmpty());
    }

    @Test
    public void resetsThePasswordWithTheCodeAndLogsIn() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_forgetps);
        // The intent the link started is replayed to build the reset screen.
        Intent open = nextStarted(login);
        assertEquals(ResetPasswordActivity.class.getName(), open.getComponent().getClassName());

        ResetPasswordActivity reset = start(ResetPasswordActivity.class, open);
        type(reset, R.id.etPhone, PHONE);
        click(reset, R.id.btnGetVerify);
        // The button hides and the countdown shows 60 right at the tap, before the server answers.
        assertEquals(View.GONE, reset.findViewById(R.id.btnGetVerify).getVisibility());
        assertEquals("60秒", ((TextView) reset.findViewById(R.id.tvCountdown)).getText().toString());
        waitFor(() -> server.lastVerifyCode(PHONE) != null);
        // Moving the looper's clock one second ticks the countdown from 60 to 59.
        passSeconds(1);
        assertEquals("59秒", ((TextView) reset.findViewById(R.id.tvCountdown)).getText().toString());

        // The code is read back from the server for this phone.
        type(reset, R.id.etVerifyCode, server.lastVerifyCode(PHONE));
        type(reset, R.id.etPassword, "newpass1");
        click(reset, R.id.btnResetPassword);
        waitFor(reset::isFinishing);

        // The server stores the SHA hash of the new password, so the app sends it hashed.
        assertEquals(DidaSecurityUtils.encryptSha("newpass1"), server.user(PHONE).password);
        User user = SPUtil.getObject("1019", User.class);
        assertEquals(PHONE, user.getUserName());
        // After a reset the app logs in and stores the user without the password.
        assertNull(user.getPassword());
        assertNotNull(server.store().sessions.get(user.getToken()));
    }

    @Test
    public void wrongCodeFailsOnTheServerAndTheScreenStays() {
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, null);
        type(reset, R.id.etPhone, PHONE);
        // No code was requested for this phone, so the server rejects any code given.
        type(reset, R.id.etVerifyCode, "000000");
        type(reset, R.id.etPassword, "newpass1");
        click(reset, R.id.btnResetPassword);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("输入有误，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        // The password on the server is still the hash of the original one.
        assertEquals(DidaSecurityUtils.encryptSha(PASSWORD), server.user(PHONE).password);
    }

    @Test
    public void countdownGivesTheButtonBackAtZeroOrOnError() {
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, null);
        View button = reset.findViewById(R.id.btnGetVerify);
        type(reset, R.id.etPhone, PHONE);
        click(reset, R.id.btnGetVerify);
        waitFor(() -> server.lastVerifyCode(PHONE) != null);
        // After 58 seconds the countdown is still running; 3 more make 61, past the 60-second
        // countdown, so the button is back.
        passSeconds(58);
        assertEquals(View.GONE, button.getVisibility());
        passSeconds(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, reset.findViewById(R.id.tvCountdown).getVisibility());

        // With the server stopped the next request fails, and the button must come back then.
        server.stop();
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        waitFor(() -> button.getVisibility() == View.VISIBLE);
    }

    @Test
    public void resetChecksShowTheirAlerts() {
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, null);
        // Columns are phone, code, new password and the alert expected; the last two alerts come
        // from the app's string resources.
        String[][] cases = {
                {"", "123456", "newpass1", "请输入手机号"},
                {"1380013800", "123456", "newpass1", "请输入正确的手机号"},
                {PHONE, "", "newpass1", "请输入验证码"},
                {PHONE, "123456", "", reset.getString(R.string.msg_validation_no_user_password)},
                {PHONE, "123456", "abc", reset.getString(R.string.msg_validation_password_error)},
        };
        for (String[] c : cases) {
            type(reset, R.id.etPhone, c[0]);
            type(reset, R.id.etVerifyCode, c[1]);
            type(reset, R.id.etPassword, c[2]);
            click(reset, R.id.btnResetPassword);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // An empty phone blocks the code request too, and since no case sent one, the server holds
        // no verify codes.
        type(reset, R.id.etPhone, "");
        click(reset, R.id.btnGetVerify);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().verifyCodes.isEmpty());
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        User user = login();
        // A value is put in place so its removal on log out can be checked.
        SPUtil.putString("1021", "{}");
        MainActivity main = start(MainActivity.class, null);
        // A filled match list shows the main screen has loaded with a live session.
        waitFor(() -> ((android.widget.ListView) main.findViewById(R.id.other_match_list)).getCount() > 0);

        click(main, R.id.out_login);
        // Both keys are cleared at the click, before the server answers the log out.
        assertNull(SPUtil.getString("1019"));
        assertNull(SPUtil.getString("1021"));
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The server has dropped the token.
        assertFalse(server.store().sessions.containsKey(user.getToken()));
    }

    @Test
    public void anAnswerFlaggedAsAnErrorIsShown() {
        // An answer with the error flag set is fed straight to a subscriber with no request;
        // onSuccess must not run, and the generic error toast is expected instead.
        ResponseLogin answer = new ResponseLogin();
        answer.setError(true);
        new RxSubscriber<ResponseLogin>(start(LoginActivity.class, null)) {
            @Override
            public void onSuccess(ResponseLogin responseLogin) {
                throw new AssertionError("an error is no success");
            }
        }.onNext(answer);
        assertEquals("抱歉,系统发生未知异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionAlertLeadsToLogin() {
        User user = login();
        // Removing the token on the server makes the main screen's first request fail as an
        // expired session.
        server.store().sessions.remove(user.getToken());
        MainActivity main = start(MainActivity.class, null);
        // Looking for llbackground picks out the message box rather than any other latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.llbackground) != null);

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("登陆超时，请重新登陆！", ((TextView) alert.findViewById(R.id.tvMsg)).getText().toString());
        // Tapping the background closes the alert and opens the login screen.
        click(alert.getWindow().getDecorView(), R.id.llbackground);
        assertFalse(alert.isShowing());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}

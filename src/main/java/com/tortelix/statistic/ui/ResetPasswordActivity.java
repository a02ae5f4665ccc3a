/*
 * Resets a password using a phone number and a verification code. The get-code button checks the
 * phone, starts a 60-second countdown that replaces the button with a seconds label, and requests
 * a code; if the request fails, the countdown is reset to 0 and the button returns. The reset
 * button checks every field, shows a waiting dialog and sends the phone, the code and the
 * encrypted password. On success it logs in with the same phone and ciphertext, stores the
 * returned user under the current-user key and closes. One Runnable on the main-thread Handler
 * drives the countdown: setCountdown re-posts it once a second, and onDestroy removes it.
 */
package com.tortelix.statistic.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.App;
import com.tortelix.statistic.bean.User;
import com.tortelix.statistic.model.RequestRegisterOrReset;
import com.tortelix.statistic.model.RequestVerifyCode;
import com.tortelix.statistic.model.RequsetLogin;
import com.tortelix.statistic.model.ResponseLogin;
import com.tortelix.statistic.model.ResponseVerifyCode;
import com.tortelix.statistic.rest.RestClient;
import com.tortelix.statistic.rest.Result;
import com.tortelix.statistic.rest.RxJavaHelper;
import com.tortelix.statistic.rest.RxSubscriber;
import com.tortelix.statistic.rest.service.UserApiService;
import com.tortelix.statistic.util.DeviceUtils;
import com.tortelix.statistic.util.DidaDialogUtils;
import com.tortelix.statistic.util.DidaLoginUtils;
import com.tortelix.statistic.util.DidaSecurityUtils;
import com.tortelix.statistic.util.DidaTextUtils;
import com.tortelix.statistic.util.SPUtil;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {
    /**
     * Length of the countdown in seconds.
     */
    private static final int GET_VERIFY_CODE_COUNTDOWN = 60;
    /**
     * Minimum password length in characters.
     */
    private static final int PASSWORD_MIN = 6;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, here the
     * main thread, so each tick may touch views.
     */
    private final Handler handler = new Handler();

    private EditText etPhone;
    private EditText etVerifyCode;
    private Button btnGetVerify;
    private TextView tvCountdown;
    private EditText etPassword;
    /**
     * Seconds left; 0 or less means the get-code button is shown.
     */
    private int countdown;
    private Runnable runnable;
    private Dialog waitingDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // init action bar
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("重置密码");

        // Each tick decrements and calls setCountdown, which posts the next tick while the count
        // is above 0; starting from 60, the button comes back after 60 ticks.
        runnable = new Runnable() {

            @Override
            public void run() {
                countdown--;
                setCountdown(countdown);
            }
        };

        // binds view
        etPhone = (EditText) findViewById(R.id.etPhone);
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        btnGetVerify = (Button) findViewById(R.id.btnGetVerify);
        tvCountdown = (TextView) findViewById(R.id.tvCountdown);
        etPassword = (EditText) findViewById(R.id.etPassword);

        btnGetVerify.setOnClickListener(this);
        findViewById(R.id.btnResetPassword).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnGetVerify:
            if (validateVerify()) {
                // The countdown starts before the request, so the button is hidden at once and
                // cannot be tapped again while waiting.
                setCountdown(GET_VERIFY_CODE_COUNTDOWN);
                RequestVerifyCode request = new RequestVerifyCode();
                request.setCellphone(etPhone.getText().toString());
                request.setVerifyType(1);
                UserApiService api = RestClient.getUserApiService();
                String token = DidaLoginUtils.getToken();
                api.requestVerifyCode(token, request)
                        .compose(RxJavaHelper.observeOnMainThread())
                        .subscribe(new RxSubscriber<ResponseVerifyCode>(this) {

                            // Nothing to do on success; the countdown keeps running.
                            @Override
                            public void onSuccess(ResponseVerifyCode responseVerifyCode) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Resetting to 0 brings the button back so the user can ask for a
                                // code again right away.
                                setCountdown(0);
                            }
                        });
            }
            break;

        case R.id.btnResetPassword:
            if (validateReset()) {
                // display waiting dialog
                if (waitingDlg == null) {
                    // The dialog is created on the first reset and reused for later ones.
                    waitingDlg = DidaDialogUtils.showWaitingDialog(this);
                } else {
                    waitingDlg.show();
                }

                final String phone = etPhone.getText().toString();
                // The same ciphertext is sent to both the reset call and the login call that
                // follows it.
                final String ciphertext = DidaSecurityUtils.encryptSha(etPassword.getText().toString());
                RequestRegisterOrReset resetRequest = new RequestRegisterOrReset();
                resetRequest.setCellphone(phone);
                resetRequest.setVerifyCode(etVerifyCode.getText().toString());
                resetRequest.setPassword(ciphertext);
                UserApiService api = RestClient.getUserApiService();
                api.resetPassword(resetRequest)
                        .compose(RxJavaHelper.observeOnMainThread())
                        .subscribe(new RxSubscriber<Result<String>>(this) {
                            @Override
                            public void onSuccess(Result<String> stringResult) {
                                // Reuses the stored login request and overrides the user name,
                                // password and device id.
                                RequsetLogin request = DidaLoginUtils.getLoginRequest();
                                request.setUserName(phone);
                                request.setPassword(ciphertext);
                                request.setNewDeviceId(DeviceUtils.getDeviceId());
                                final UserApiService api = RestClient.getUserApiService();
                                api.login(request)
                                        .compose(RxJavaHelper.observeOnMainThread())
                                        .subscribe(new RxSubscriber<ResponseLogin>(ResetPasswordActivity.this) {

                                            @Override
                                            public void onSuccess(ResponseLogin response) {
                                                // The dialog is dismissed on every ending path:
                                                // login success, login error and reset error.
                                                waitingDlg.dismiss();
                                                User responseUser = response.getItem();
                                                // The phone number becomes the stored user name
                                                // before the user is saved.
                                                responseUser.setUserName(phone);
                                                SPUtil.putObject(SPUtil.KEY_STORE_CURRENT_USER, responseUser);

                                                // The screen closes only after a successful login;
                                                // on any error it stays open with its fields kept.
                                                finish();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                waitingDlg.dismiss();
                                            }
                                        });
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                waitingDlg.dismiss();
                            }
                        });

            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps the Runnable from touching views after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

    private void setCountdown(int num) {
        // drop any pending tick so only one countdown runs at a time
        handler.removeCallbacks(runnable);
        countdown = num;
        // At 0 or below, nothing is re-posted, so the countdown stops here.
        if (num <= 0) {
            btnGetVerify.setVisibility(View.VISIBLE);
            tvCountdown.setVisibility(View.GONE);
        } else {
            // For example, 60 is shown as "60秒".
            String sec = num + "秒";
            tvCountdown.setText(sec);
            btnGetVerify.setVisibility(View.GONE);
            tvCountdown.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 1000);
        }

    }

    /**
     * Checks only the phone: first that it is not empty, then its format; the first failure shows
     * an alert and returns false.
     */
    private boolean validateVerify() {
        String phoneNoStr = etPhone.getText().toString();
        String message;
        if (TextUtils.isEmpty(phoneNoStr)) {
            message = "请输入手机号";
            DidaDialogUtils.showAlert(this, message);
            return false;
        } else if (!DidaTextUtils.isMobileNo(phoneNoStr)) {
            message = "请输入正确的手机号";
            DidaDialogUtils.showAlert(this, message);
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, which shows an alert: phone empty, phone
     * format, code empty, password empty, password too short.
     */
    private boolean validateReset() {
        String phoneNoStr = etPhone.getText().toString();
        String verifyCodeStr = etVerifyCode.getText().toString();
        String passwordStr = etPassword.getText().toString();
        String message;
        if (TextUtils.isEmpty(phoneNoStr)) {
            message = "请输入手机号";
            DidaDialogUtils.showAlert(this, message);
            return false;
        } else if (!DidaTextUtils.isMobileNo(phoneNoStr)) {
            message = "请输入正确的手机号";
            DidaDialogUtils.showAlert(this, message);
            return false;
        } else if (TextUtils.isEmpty(verifyCodeStr)) {
            message = "请输入验证码";
            DidaDialogUtils.showAlert(this, message);
            return false;
        } else if (TextUtils.isEmpty(passwordStr)) {
            message = App.getInstance().getString(R.string.msg_validation_no_user_password);
            DidaDialogUtils.showAlert(this, message);
            return false;
        } else {
            int passWordLength = passwordStr.length();
            // For example, a 5-character password is rejected because 6 > 5, while a 6-character
            // one passes.
            if (PASSWORD_MIN > passWordLength) {
                message = App.getInstance().getString(R.string.msg_validation_password_error);
                DidaDialogUtils.showAlert(this, message);
                return false;
            }
        }
        return true;
    }
}

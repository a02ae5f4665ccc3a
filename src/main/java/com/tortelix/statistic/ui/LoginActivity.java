/*
 * Runs the login screen: it prefills the fields from stored data, checks the input, sends a login
 * request with a hashed password and the device id, and stores the returned user. Only after that
 * stored login does getUserInfo fetch the profile with the token, save it and open MainActivity.
 * One wait dialog spans both requests. It is shown before login, dismissed on either request's
 * error, and on success kept open until the profile arrives.
 */
package com.tortelix.statistic.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortelix.statistic.R;
import com.tortelix.statistic.bean.User;
import com.tortelix.statistic.model.RequsetLogin;
import com.tortelix.statistic.model.ResponseGetContact;
import com.tortelix.statistic.model.ResponseLogin;
import com.tortelix.statistic.rest.RestClient;
import com.tortelix.statistic.rest.RxJavaHelper;
import com.tortelix.statistic.rest.RxSubscriber;
import com.tortelix.statistic.rest.service.MeApiService;
import com.tortelix.statistic.rest.service.UserApiService;
import com.tortelix.statistic.ui.main.MainActivity;
import com.tortelix.statistic.util.DeviceUtils;
import com.tortelix.statistic.util.DidaDialogUtils;
import com.tortelix.statistic.util.DidaLoginUtils;
import com.tortelix.statistic.util.DidaSecurityUtils;
import com.tortelix.statistic.util.DidaTextUtils;
import com.tortelix.statistic.util.Logger;
import com.tortelix.statistic.util.SPUtil;

public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText etUserName;
    private EditText etPassWord;
    private Dialog waitDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        waitDialog = DidaDialogUtils.showWait(this);

    }




    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etPassWord = (EditText) findViewById(R.id.et_pass_word);
        TextView tvForgetps = (TextView) findViewById(R.id.tv_forgetps);
        Button btLogin = (Button) findViewById(R.id.bt_login);
        // A stored user wins and also fills the password field; only when none exists is the last
        // login name used alone.
        User user = SPUtil.getObject(SPUtil.KEY_STORE_CURRENT_USER, User.class);
        if (user != null) {
            etUserName.setText(user.getUserName());
            // The null check guards the length call; the selection puts the cursor after the
            // prefilled name.
            if (user.getUserName() != null)
                etUserName.setSelection(user.getUserName().length());
            etPassWord.setText(user.getPassword());
        } else if (!TextUtils.isEmpty(SPUtil.getString(SPUtil.KEY_LONGIN_NAME))) {
            etUserName.setText(SPUtil.getString(SPUtil.KEY_LONGIN_NAME));
        }
        btLogin.setOnClickListener(this);
        tvForgetps.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                loginByDida();
                break;
            case R.id.tv_forgetps:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    // Dida Login
    private void loginByDida() {
        // validate has already shown an alert explaining the failure, so nothing is sent.
        if (!validate()) {
            return;
        }
        final String userName = etUserName.getText().toString();
        // Only the SHA hash of the typed password goes into the request.
        String encryped = DidaSecurityUtils.encryptSha(etPassWord.getText().toString());

        UserApiService api = RestClient.getUserApiService();

        // The request starts from DidaLoginUtils' template, and the name, hash and device id are
        // then set on it.
        RequsetLogin request = DidaLoginUtils.getLoginRequest();

        request.setUserName(userName);
        request.setPassword(encryped);
        request.setNewDeviceId(DeviceUtils.getDeviceId());

        // On login success the dialog is not dismissed here; it stays up through the profile
        // fetch.
        waitDialog.show();
        api.login(request)
                .compose(RxJavaHelper.<ResponseLogin>observeOnMainThread())
                .subscribe(new RxSubscriber<ResponseLogin>(this) {
                    @Override
                    public void onSuccess(ResponseLogin responseLogin) {
                        User user = responseLogin.getItem();
                        // The typed name is written into the returned user before saving, and the
                        // name is also stored on its own for the fallback prefill in initView.
                        user.setUserName(userName);
                        SPUtil.putObject(SPUtil.KEY_STORE_CURRENT_USER, user);
                        SPUtil.putString(SPUtil.KEY_LONGIN_NAME, userName);
                        getUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Calling super keeps the shared error messages before the dialog is
                        // closed.
                        super.onError(e);
                        waitDialog.dismiss();
                    }
                });
    }

    /**
     * 登录验证
     */
    private boolean validate() {
        final String userName = etUserName.getText().toString();
        final String password = etPassWord.getText().toString();
        // Checks run in order and stop at the first failure: empty name, name not a mobile number,
        // empty password, then password validity, whose alert asks for 6 to 16 characters.
        if (TextUtils.isEmpty(userName)) {
            DidaDialogUtils.showAlert(this,"请输入用户名");
            return false;
        }
        if (!DidaTextUtils.isMobileNo(userName)) {
            DidaDialogUtils.showAlert(this,"请输入正确的手机号");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            DidaDialogUtils.showAlert(this,"请输入密码");
            return false;
        }

        if (!DidaTextUtils.isValidPassword(password)) {
            DidaDialogUtils.showAlert(this,"请输入6-16位的密码");
            return false;
        }
        return true;
    }

    private void getUserInfo() {

        // Read only after login has stored the user, so the profile call uses the token from that
        // login.
        final String currentAccessToken = DidaLoginUtils.getToken();
        MeApiService api = RestClient.getMeApiService(currentAccessToken);

        api.getMyInfo()
                .compose(RxJavaHelper.<ResponseGetContact>observeOnMainThread())
                .subscribe(new RxSubscriber<ResponseGetContact>(this) {
                    @Override
                    public void onSuccess(ResponseGetContact contact) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        SPUtil.putObject(SPUtil.KEY_STORE_CURRENT_USER_INFO, contact.getItem());
                        Logger.e("获取个人信息：KEY_STORE_CURRENT_USER_INFO"+contact.getItem().toString());
                        // Finishing removes the login screen, so back from MainActivity does not
                        // return here.
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any wait dialog still showing when the screen resumes is closed, so it cannot stay stuck
        // on screen.
        if (waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

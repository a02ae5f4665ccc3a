/*
 * Static helpers around the current user, who is stored through SPUtil under
 * KEY_STORE_CURRENT_USER, with contact details under KEY_STORE_CURRENT_USER_INFO. Each accessor
 * deserializes the stored User again, with no in-memory cache. So the login checks, token and ID
 * reads all see the latest stored state, and after logOut removes the key they report the
 * signed-out defaults.
 */
package com.tortelix.statistic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortelix.statistic.bean.Contact;
import com.tortelix.statistic.bean.User;
import com.tortelix.statistic.model.RequestEmpty;
import com.tortelix.statistic.model.RequsetLogin;
import com.tortelix.statistic.rest.RestClient;
import com.tortelix.statistic.rest.Result;
import com.tortelix.statistic.rest.RxJavaHelper;
import com.tortelix.statistic.rest.RxSubscriber;
import com.tortelix.statistic.rest.service.UserApiService;
import com.tortelix.statistic.ui.LoginActivity;

/**
 * 登陆辅助类，统一处理token、联系人等登陆相关操作
 */
public class DidaLoginUtils {


    /**
     * Passed by login() to startActivityForResult, so the calling activity can recognise the login
     * reply in its own onActivityResult.
     */
    public static final int REQUEST_LOGIN_CODE=101;


    /**
     * 有登陆返回true，无则返回false
     */
    public static boolean isLogin() {
        // Login state is only whether a User is stored under SPUtil.KEY_STORE_CURRENT_USER. The
        // token itself is not checked.
        User user = SPUtil.getObject(SPUtil.KEY_STORE_CURRENT_USER, User.class);
        if (user == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same test as isLogin, but when no user is stored it also starts LoginActivity and returns
     * false.
     */
    public static boolean checkLoginState(Context context){
        boolean isLogin=true;
        Intent intent = null;
            User user = SPUtil.getObject(SPUtil.KEY_STORE_CURRENT_USER, User.class);
            if (user == null) {
                //未登陆，跳转登陆页
                isLogin=false;
                intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        return isLogin;
    }

    public static void login(Activity context){
        context.startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_LOGIN_CODE);
    }

    /**
     * Returns null when no user is stored.
     */
    public static String getToken(){
         String token = null;
        User user = SPUtil.getObject(SPUtil.KEY_STORE_CURRENT_USER, User.class);
        if (user != null) {
            token = user.getToken();
        }
        return token;
    }

    /**
     * Clears the local session at once, even if the server logout is still running or fails.
     * Navigation to LoginActivity happens only in the asynchronous onSuccess. With no stored user,
     * only the local clearing runs.
     */
    public static void logOut(final Activity context) {
        User user = SPUtil.getObject(SPUtil.KEY_STORE_CURRENT_USER, User.class);
        if (user != null) {
            UserApiService apiService = RestClient.getUserApiService();
            RequestEmpty request = new RequestEmpty();
            // Must run before the SPUtil.remove calls below, because getToken reads the same
            // stored User.
            String token = getToken();
            apiService.logout(token, request)
                    .compose(RxJavaHelper.<Result<String>>observeOnMainThread())
                    .subscribe(new RxSubscriber<Result<String>>(context) {
                        @Override
                        public void onSuccess(Result<String> responseBody) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            context.finish();
                        }
                    });
        }
        SPUtil.remove(SPUtil.KEY_STORE_CURRENT_USER);
        SPUtil.remove(SPUtil.KEY_STORE_CURRENT_USER_INFO);
        // The edit-profile flag is set back to true as part of every logout.
        SPUtil.putBoolean(SPUtil.KEY_STORE_SHOW_EDIT_PROFILE, true);
    }

    /**
     * Returns -1 when no user is stored.
     */
    public static long getCurrentID(){
        long currentID = -1;
        User user = SPUtil.getObject(SPUtil.KEY_STORE_CURRENT_USER, User.class);
        if (user != null){
            currentID=user.getUserId();
        }
        return currentID;
    }

    /**
     * 如果没有保存联系人信息则返回空的联系人
     */
    public static Contact getContact(){
        Contact contact= SPUtil.getObject(SPUtil.KEY_STORE_CURRENT_USER_INFO, Contact.class);
        if (contact==null){
            contact=new Contact();
        }
        return contact;
    }


    /**
     * Fills in only the screen resolution; any other request fields are left at their defaults for
     * the caller to set.
     */
    public static RequsetLogin getLoginRequest(){
        RequsetLogin requsetLogin = new RequsetLogin();

        //设备信息
        int screen_width=DeviceUtils.getWidthPixels();
        int screen_height=DeviceUtils.getHeightPixels();
        requsetLogin.setResolutionWidth(screen_width);
        requsetLogin.setResolutionHeight(screen_height);
        return requsetLogin;
    }
}

/*
 * Declares the Retrofit endpoints for login, verification codes, logout and password reset, each
 * returning an Observable that sends its request when subscribed.
 */
package com.tortelix.statistic.rest.service;

import com.tortelix.statistic.model.RequestEmpty;
import com.tortelix.statistic.model.RequestRegisterOrReset;
import com.tortelix.statistic.model.RequestVerifyCode;
import com.tortelix.statistic.model.RequsetLogin;
import com.tortelix.statistic.model.ResponseLogin;
import com.tortelix.statistic.model.ResponseVerifyCode;
import com.tortelix.statistic.rest.Result;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

/**
 * LoginActivity obtains this service through RestClient.getUserApiService.
 */
public interface UserApiService {

    /**
     * 登陆每日一嗒。
     *
     * @param request   请求body
     * @return 返回的Response Json
     */
    @POST("/profiles.apps/api/mobileLogin")
    Observable<ResponseLogin> login(@Body RequsetLogin request);


    /**
     * 请求验证码
     *
     * @param Authorization
     * @param RequestVerifyCode
     * @return ResponseVerifyCode
     */
    @POST("/profiles.apps/api/verifycode")
    Observable<ResponseVerifyCode> requestVerifyCode(@Header("Authorization") String Authorization, @Body RequestVerifyCode RequestVerifyCode);

    /**
     * Logout passes the authorization value as a header and sends an otherwise empty request body.
     */
    @POST("/profiles.apps/api/mobileLogout")
    Observable<Result<String>> logout(@Header("Authorization") String Authorization, @Body RequestEmpty RequestEmpty);

    /**
     * Reset needs no authorization header; the request body alone carries its data.
     */
    @PUT("/profiles.apps/api/resetpassword")
    Observable<Result<String>> resetPassword(@Body RequestRegisterOrReset request);
}

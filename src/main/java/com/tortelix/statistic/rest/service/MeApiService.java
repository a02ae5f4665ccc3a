/*
 * Declares the Retrofit endpoints for match statistics, schedules, team members, profile and image
 * upload, each returning an RxJava Observable that sends its request when subscribed. Methods
 * typed Observable<Response<...>> emit the whole HTTP response, even for non-2xx statuses, so
 * callers must check the status themselves. Body-typed observables raise HttpException on such
 * statuses, which RxSubscriber maps to messages. The two addMember overloads differ only in
 * whether a file part is sent. Both, like changeImage, are multipart POSTs whose query asks the
 * server to treat them as PUT.
 */
package com.tortelix.statistic.rest.service;

import com.tortelix.statistic.model.RequestMemberUser;
import com.tortelix.statistic.model.RequestTech;
import com.tortelix.statistic.model.RequsetForfeit;
import com.tortelix.statistic.model.ResponseGetContact;
import com.tortelix.statistic.model.ResponseMatch;
import com.tortelix.statistic.model.ResponseMatchSchedule;
import com.tortelix.statistic.model.ResponseMatchTeamMember;
import com.tortelix.statistic.model.ResponseMember;
import com.tortelix.statistic.model.ResponseTeamPlayer;
import com.tortelix.statistic.model.ResqonsetTech;
import com.tortelix.statistic.model.ResquestMember;
import com.tortelix.statistic.model.ResquestPlayerSubstitution;
import com.tortelix.statistic.model.ResquestQuarterScore;
import com.tortelix.statistic.rest.Result;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Instances come from RestClient.getMeApiService, which LoginActivity calls with the access token.
 */
public interface MeApiService {
    /**
     * Schedule-scoped calls take the schedule id as an int path value, while the activityLive
     * calls take a String id under a different path root.
     */
    @PUT("/match.apps/api/gameSchedule/{scheduleId}/techStatsOn")
    Observable<Response<String>> techStatsOn(@Path("scheduleId")int scheduleId);

    //停止技术统计
    @PUT("/match.apps/api/gameSchedule/{scheduleId}/techStatsOff")
    Observable<Response<String>> techStatsOff(@Path("scheduleId")int scheduleId);

    //上传球员历史信息
    @POST("/match.apps/api/gameSchedule/{id}/techStatsHistory")
    Observable<ResqonsetTech> techStatsHistory(@Path("id")int scheduleId, @Body RequestTech resquestHistoryTech);

    //上传球员统计信息
    @POST("/match.apps/api/gameSchedule/{scheduleId}/techStatistics")
    Observable<Response<String>> postTechStatistics(@Path("scheduleId") int  scheduleId, @Body ResquestMember resquestMember);

    //修改球员统计信息
    @PUT("/match.apps/api/gameSchedule/{scheduleId}/techStatistics/{userId}")
    Observable<Result<String>> putTechStatistics(@Path("scheduleId") int  scheduleId, @Path("userId") int  userId, @Body RequestTech requestTech);

    //获取个人信息
    @GET("/profiles.apps/api/myProfile?withTag=true")
    Observable<ResponseGetContact> getMyInfo();

    //获取比赛队伍成员
    @GET("/match.apps/api/game/{gameId}/team/{teamId}/gameTeamMember")
    Observable<ResponseMatchTeamMember> getMatchTeamMember(@Path("gameId") String gameId, @Path("teamId") String teamId);

    //获取比赛
    @GET("/match.apps/api/game")
    Observable<ResponseMatch> getMatches(@Query("gameType") String gameType, @Query("page") int page, @Query("pageSize") int pageSize);


    //forfeit弃权
    @PUT("/match.apps/api/gameSchedule/{scheduleId}/forfeit")
    Observable<Response<String>> forfeit(@Path("scheduleId") int scheduleId, @Body RequsetForfeit body);
    // quarter
    @PUT("/community.apps/api/activityLive/{activityLiveId}/quarter")
    Observable<Response<String>> quarter(@Path("activityLiveId")String activityLiveId);

    /**
     * Sends no body; the schedule id in the path is the only input.
     */
    @PUT("/match.apps/api/gameSchedule/{gameScheduleId}/stdQuarter")
    Observable<Response<String>> stdQuarter(@Path("gameScheduleId")int gameScheduleId);

    //球员替换
    @POST("/match.apps/api/gameSchedule/{id}/playerSubstitution")
    Observable<Response<String>> playerSubstitution(@Path("id") int id, @Body ResquestPlayerSubstitution resquestPlayerSubstitution);

    //PUT球队参加比赛的节分
    @PUT("/match.apps/api/activityLive/{id}/quarterScore")
    Observable<Response<String>> quarterScore(@Path("id")String id,@Body ResquestQuarterScore quarterScore);

    //添加队伍成员
    @Multipart
    @POST("/match.apps/api/gameSchedule/{scheduleId}/spotAdd?X-Method-Override=PUT")
    Observable<ResponseMember> addMember(@Path("scheduleId") String scheduleId, @Part MultipartBody.Part file,
                                         @Part("realName") RequestBody realName, @Part("jerseyNo") RequestBody jerseyNo,
                                         @Part("teamId") RequestBody teamId, @Part("idNo") RequestBody idNo,
                                         @Part("starter") RequestBody starter);

    //添加队伍成员
    @Multipart
    @POST("/match.apps/api/gameSchedule/{scheduleId}/spotAdd?X-Method-Override=PUT")
    Observable<ResponseMember> addMember(@Path("scheduleId") String scheduleId,
                                         @Part("realName") RequestBody realName, @Part("jerseyNo") RequestBody jerseyNo,
                                         @Part("teamId") RequestBody teamId, @Part("idNo") RequestBody idNo,
                                         @Part("starter") RequestBody starter);

    //获取比赛赛程
    @GET("/match.apps/api/game/{gameId}/appGameSchedule")
    Observable<ResponseMatchSchedule> getAppSchedule(@Path("gameId") String gameId,
                                                     @Query("page") int page, @Query("pageSize") int pageSize, @Query("isAllSchedule") boolean isAllSchedule,
                                                     @Query("isUpcoming") boolean isUpcoming);

    //获取参赛球队的运动员
    @GET("/match.apps/api/gameSchedule/{id}/player")
    Observable<ResponseTeamPlayer> getPlayer(@Path("id") String scheduleId);

    //搜索比赛
    @GET("/match.apps/api/searchGame")
    Observable<ResponseMatch> searchGame(@Query("name") String name);


    /**
     * Sends a real PUT with a JSON body, unlike changeImage below, which posts a multipart file
     * and asks for PUT through its query.
     */
    @PUT("/match.apps/api/memberUser")
    Observable<Response<String>> addMemberUser(@Body RequestMemberUser body);
    /**
     * 修改个人头像
     */
    @Multipart
    @POST("/match.apps/api/memberUser/{muId}/image?X-Method-Override=PUT")
    Observable<ResponseMember> changeImage(@Path("muId") String muId, @Part MultipartBody.Part file);

    /**
     * 哪些赛事被授权登陆入口
     */
    @GET("/match.apps/api/myAuthorizedGame")
    Observable<ResponseMatch> myAuthorizedGame();

}

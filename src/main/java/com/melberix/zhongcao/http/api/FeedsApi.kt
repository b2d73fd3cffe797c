/*
 * Declares the Retrofit endpoints behind the community feed, covering its header and content
 * pages, unread messages, city lookup, likes, share reporting and the attendance check-in and
 * reward calls. Each method returns an RxJava Observable of a Retrofit Response. Nothing is sent
 * until the Observable is subscribed, and non-2xx replies arrive as a Response with an error code
 * rather than as an error signal. FeedsRequest, AttendanceRequest and ShareAndDianzanRequest get
 * implementations of this interface and call it.
 */
package com.melberix.zhongcao.http.api

import com.melberix.zhongcao.bean.feeds.AttendanceInfoV2
import com.melberix.zhongcao.bean.feeds.AttendanceResult
import com.melberix.zhongcao.bean.feeds.CityBean
import com.melberix.zhongcao.bean.feeds.FeedsContentData
import com.melberix.zhongcao.bean.feeds.FeedsTopData
import com.melberix.zhongcao.bean.feeds.ZcUnreadMessage
import com.melberix.zhongcao.http.bean.CityIdReq
import com.melberix.zhongcao.http.bean.ShareReq
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FeedsApi {

    /**
     * 获取Feeds流顶部数据
     */
    @GET("/community/home")
    fun getFeedsTopData(@Query("cityId") cityId: String): Observable<Response<FeedsTopData?>>

    /**
     * 获取Feeds流子内容数据——推荐页签
     */
    @GET("/community/content/recommend")
    fun getFeedsContentData(
        @Query("weight") weight: String?, @Query("publishTime") publishTime: String?,
        @Query("contentId") contentId: String?, @Query("page") page: Int,
        @Query("cityId") cityId: String?
    ): Observable<Response<FeedsContentData?>>

    /**
     * 获取未读消息
     */
    @GET("/community/msg/rd")
    fun redDot(): Observable<Response<ZcUnreadMessage?>>

    /**
     * 城市Id搜索
     */
    @POST("/community/city/id/search")
    fun cityId(@Body req: CityIdReq): Observable<Response<CityBean?>>

    /**
     * 获得同城内容
     */
    @GET("/community/content/city/page")
    fun getCityFeeds(
        @Query("cityId") cityId: String?, @Query("publishTime") publishTime: String?,
        @Query("contentId") contentId: String?, @Query("page") page: Int
    ): Observable<Response<FeedsContentData>>

    /**
     * 分享成功
     */
    @POST("/community/sharing/succ/{contentId}")
    fun shareSuccess(
        @Path("contentId") contentId: String?,
        @Body req: ShareReq
    ): Observable<Response<String?>>

    /**
     * 点赞
     */
    @POST("/community/content/like/{contentId}")
    fun dianzan(@Path("contentId") contentId: String?): Observable<Response<String?>>

    /**
     * 取消赞
     */
    @POST("/community/content/un-like/{contentId}")
    fun disableDianzan(@Path("contentId") contentId: String?): Observable<Response<String?>>

    /**
     * 获取打卡信息
     */
    @GET("/activity/attendance/info/v2")
    fun attendanceCardInfo(): Observable<Response<AttendanceInfoV2?>>

    /**
     * 打卡
     */
    @POST("/activity/attendance")
    fun attendance(@Body body: RequestBody): Observable<Response<AttendanceResult?>>

    /**
     * 领取奖励
     */
    @POST("/activity/task/reward")
    fun taskReward(@Query("userTaskId") taskId: String): Observable<Response<AttendanceResult?>>

}

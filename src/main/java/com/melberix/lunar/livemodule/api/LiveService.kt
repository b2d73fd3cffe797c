/*
 * Declares the Retrofit endpoints for a live classroom room: logging in, fetching room info,
 * attendee and live-stream lists, updating a user, leaving, sending heartbeats, loading static
 * course data and reporting live statistics. Every call is a POST with a body object and returns
 * an RxJava Observable wrapping a Retrofit Response, so non-success HTTP statuses arrive as a
 * Response value rather than as a stream error. Most methods take LiveApiLoginParams, while the
 * two list queries take LiveApiParams.
 */
package com.melberix.lunar.livemodule.api

import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.coursemodule.data.BaseBean
import com.melberix.lunar.livemodule.data.LiveApiAttendeeListBean
import com.melberix.lunar.livemodule.data.LiveApiBaseBean
import com.melberix.lunar.livemodule.data.LiveApiHeartbeatBean
import com.melberix.lunar.livemodule.data.LiveApiJoinLiveListBean
import com.melberix.lunar.livemodule.data.LiveApiLiveDataCountParams
import com.melberix.lunar.livemodule.data.LiveApiLoginParams
import com.melberix.lunar.livemodule.data.LiveApiParams
import com.melberix.lunar.livemodule.data.LiveApiRoomBean
import com.melberix.lunar.livemodule.data.LiveApiUserUpdateParams

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Each method adds a set_url header, "live" on the room calls and "tanyue" on setLiveDataCount;
 * obtainLiveCourseStatic's path starts with a slash, so Retrofit resolves it from the host root
 * rather than under the base URL's path.
 */
interface LiveService {

    /**
     * 登录房间
     */
    @POST("edu_room/login_room")
    @Headers("set_url:live")
    fun loginRoom(@Body params: LiveApiLoginParams): Observable<Response<LiveApiBaseBean<LiveApiRoomBean>>>

    /**
     * 获取房间信息
     */
    @POST("edu_room/get_room_info")
    @Headers("set_url:live")
    fun getRoomInfo(@Body params: LiveApiLoginParams): Observable<Response<LiveApiBaseBean<LiveApiRoomBean>>>

    /**
     * 获取房间参与人列表
     */
    @POST("edu_room/get_attendee_list")
    @Headers("set_url:live")
    fun getAttendeeList(@Body params: LiveApiParams): Observable<Response<LiveApiBaseBean<LiveApiAttendeeListBean>>>

    /**
     * 获取课堂正在直播人列表
     */
    @POST("edu_room/get_join_live_list")
    @Headers("set_url:live")
    fun getJoinInLiveList(@Body params: LiveApiParams): Observable<Response<LiveApiBaseBean<LiveApiJoinLiveListBean>>>

    /**
     * 设置人员信息
     */
    @POST("edu_room/set_user_info")
    @Headers("set_url:live")
    fun setUserInfo(@Body params: LiveApiUserUpdateParams): Observable<Response<LiveApiBaseBean<String>>>

    /**
     * 离开房间
     */
    @POST("edu_room/leave_room")
    @Headers("set_url:live")
    fun leaveRoom(@Body params: LiveApiLoginParams): Observable<Response<Any>>

    /**
     * 心跳
     */
    @POST("edu_room/heartbeat")
    @Headers("set_url:live")
    fun heartbeat(@Body params: LiveApiLoginParams): Observable<Response<LiveApiBaseBean<LiveApiHeartbeatBean>>>

    /**
     * 获取直播静态数据
     */
    @POST("/edu_room/live_course_static")
    @Headers("set_url:live")
    fun obtainLiveCourseStatic(@Body param: LiveApiLoginParams): Observable<Response<BaseBean<StaticCourse>>>

    /**
     * 上报直播数据
     */
    @POST("study/report-data")
    @Headers("set_url:tanyue")
    fun setLiveDataCount(@Body param: LiveApiLiveDataCountParams): Observable<Response<Int>>
}

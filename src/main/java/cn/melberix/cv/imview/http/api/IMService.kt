/*
 * Declares the instant-messaging HTTP endpoints as a Retrofit interface: token, message history,
 * teacher info, sending and clicking messages, red-dot clearing, content checks, voice-to-text,
 * reminders and task flows. Each call returns an RxJava Observable of a Retrofit Response, so
 * callers must check the status code and body themselves, because only transport failures reach
 * onError. Video checking uses one path twice: a PUT starts it with a request body, then a GET on
 * the same path reads the outcome by sid.
 */
package cn.melberix.cv.imview.http.api

import cn.melberix.cv.imview.http.model.HistoryMessage
import cn.melberix.cv.imview.http.model.IMToken
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.imview.http.request.CheckImageRequest
import cn.melberix.cv.imview.http.request.CheckTextRequest
import cn.melberix.cv.imview.http.request.CheckVideoStartRequest
import cn.melberix.cv.imview.http.request.CheckVoiceRequest
import cn.melberix.cv.imview.http.request.SendMsgRequest
import cn.melberix.cv.imview.http.request.TaskFlowStartRequest
import cn.melberix.cv.imview.http.request.TaskFlowStopRequest
import cn.melberix.cv.imview.http.request.VoiceAnalysisRequest
import cn.melberix.cv.imview.http.resp.TaskFlowStartResponse
import cn.melberix.cv.imview.http.resp.TextCheckResponse
import cn.melberix.cv.imview.http.resp.VideoCheckResponse
import cn.melberix.cv.imview.http.resp.VoiceAnalysisResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface IMService {

    /**
     * Retrofit drops a query parameter whose value is null, so a null termId sends the request
     * without termId at all, even though the server requires it.
     */
    @GET("/im/student/token")
    fun getIMToken(
            @Query("termId") termId: String?,//必须 学期id
            @Query("courseId") courseId: String?,//课程Id
            @Query("platform") platform: String = "1"//	平台 1:web端
    ): Observable<Response<IMToken>>

    /**
     * Pages backwards through history: each call passes the id of the last message already held
     * and gets the next batch as a list.
     */
    @GET("/im/msg/history")
    fun getHistoryMessages(
            @Query("termId") termId: String?,//必须	–	学期id
            @Query("id") id: String?//必须	  –	上一条消息的id
    ): Observable<Response<List<HistoryMessage>>>

    /**
     * Kotlin fills the default arguments before Retrofit sees the call, so platform and
     * isNewFrameworkType are always sent unless the caller passes null for isV3.
     */
    @GET("/im/teacher/info")
    fun getTeacherInfo(
            @Query("termId") termId: String?,//必须	–	学期id
            @Query("platform") platform: String = "1",//	–	固定值为1
            @Query("isNewFrameworkType") isV3: Boolean? = false//是否是新风格，默认为false
    ): Observable<Response<TeacherResponse>>

    @PUT("/im/video/check")
    fun checkVideoStart(@Body request: CheckVideoStartRequest): Observable<Response<String>>

    @GET("/im/video/check")
    fun checkVideoResult(@Query("sid") sid: String): Observable<Response<VideoCheckResponse>>

    @POST("/im/msg/send")
    fun sendMsg(@Body request: SendMsgRequest): Observable<Response<Any>>

    /**
     * With the default null originId, the originId parameter is left out and only termId goes to
     * the server.
     */
    @PUT("/im/red-dot/clean")
    fun cleanRedDot(@Query("termId") termId: String?, @Query("originId") originId: String? = null): Observable<Response<Any>>

    @POST("/im/voice/analysis")
    fun voiceConvertTxt(@Body request: VoiceAnalysisRequest): Observable<Response<VoiceAnalysisResponse>>

    /**
     * Reuses the voice-analysis request type as its body, so a click is reported with the same
     * fields used for voice conversion.
     */
    @PUT("/im/msg/click")
    fun clickMsg(@Body request: VoiceAnalysisRequest): Observable<Response<Any>>

    @POST("/im/voice/check")
    fun checkVoice(@Body request: CheckVoiceRequest): Observable<Response<Boolean>>

    @POST("/im/msg/check")
    fun checkMsg(@Body request: CheckTextRequest): Observable<Response<TextCheckResponse>>


    @POST("/im/image/check")
    fun checkImage(@Body request: CheckImageRequest): Observable<Response<Boolean>>

    /**
     * termId is a Long here but a String on the other endpoints; both become the same text in the
     * query string.
     */
    @GET("/im/system/reminder")
    fun systemReminder(
        @Query("termId") termId: Long?,//学期id
        @Query("stepId") stepId: String?,//	步骤id
        @Query("type") type: String = "1",//返回内容类型
        @Query("platform") platform: String = "1"//平台 1:web端
    ): Observable<Response<Any>>

    /**
     * 开启新项目，入口
     */
    @POST("/im/task/start/v3")
    fun taskFlowStart(@Body request: TaskFlowStartRequest): Observable<Response<TaskFlowStartResponse>>

    /**
     * Ends a flow started by taskFlowStart; the body is not parsed into a model type.
     */
    @POST("/im/task/stop")
    fun taskFlowStop(@Body request: TaskFlowStopRequest): Observable<Response<Any>>
}

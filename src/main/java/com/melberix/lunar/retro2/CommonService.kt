/*
 * Declares the Retrofit endpoints the app calls for course pages, study-progress reports, saving
 * and submitting student work from several editors, class feeds, activities and AI chat. Each
 * method maps to exactly one HTTP call. Most methods carry a fixed set_url header with the value
 * tanyue, melberix, create or aso. The methods that take an absolute or @Url address carry no
 * set_url header. Methods return RxJava 2 Observable<Response<T>> when the caller needs the status
 * and body, Completable when only success matters, and a plain Call for the streamed download; no
 * state is shared between calls.
 */
package com.melberix.lunar.retro2

import com.melberix.lunar.bean.AIChatHistoryResponse
import com.melberix.lunar.bean.MineCourseListResponse
import com.melberix.lunar.bean.AIChatMsgCheckRequest
import com.melberix.lunar.bean.AIChatMsgCheckResponse
import com.melberix.lunar.bean.AIChatVoiceAnalysisRequest
import com.melberix.lunar.bean.AIChatVoiceAnalysisResponse
import com.melberix.lunar.bean.AliVoiceResp
import com.melberix.lunar.bean.AsoReportBean
import com.melberix.lunar.bean.AsoReportEvent
import com.melberix.lunar.bean.B2CUserState
import com.melberix.lunar.bean.BindPhoneResultBean
import com.melberix.lunar.bean.BoxRequestBean
import com.melberix.lunar.bean.BoxWorkRecordBean
import com.melberix.lunar.bean.CertificateResponse
import com.melberix.lunar.bean.CommentBean
import com.melberix.lunar.bean.CommentDetailBean
import com.melberix.lunar.bean.CommitWorkResult
import com.melberix.lunar.bean.ConfigPage
import com.melberix.lunar.bean.CopyKnWorkReqBean
import com.melberix.lunar.bean.CopyKnWorkRespBean
import com.melberix.lunar.bean.Course
import com.melberix.lunar.bean.CourseBeanV3
import com.melberix.lunar.bean.CourseCalendar
import com.melberix.lunar.bean.CourseDetailInfo
import com.melberix.lunar.bean.CourseGuide
import com.melberix.lunar.bean.CourseLiveBean
import com.melberix.lunar.bean.CourseMaterialWorkRequest
import com.melberix.lunar.bean.CourseMaterialWorkResponse
import com.melberix.lunar.bean.CourseOverall
import com.melberix.lunar.bean.CourseRecordReq
import com.melberix.lunar.bean.CourseRecordReqV2
import com.melberix.lunar.bean.CourseStar
import com.melberix.lunar.bean.CourseWorkState
import com.melberix.lunar.bean.CpList
import com.melberix.lunar.bean.CppRequestBean
import com.melberix.lunar.bean.CppSaveBean
import com.melberix.lunar.bean.CppShareReqBean
import com.melberix.lunar.bean.DownloadConfig
import com.melberix.lunar.bean.EcTeacherMsg
import com.melberix.lunar.bean.FreeCourse
import com.melberix.lunar.bean.GetAIChatConfigResponse
import com.melberix.lunar.bean.GetCppListResponse
import com.melberix.lunar.bean.GetKNListResponse
import com.melberix.lunar.bean.GetKidWorkListResponse
import com.melberix.lunar.bean.InformalCardBean
import com.melberix.lunar.bean.InteractiveVideoRecord
import com.melberix.lunar.bean.IsB2CSignUp
import com.melberix.lunar.bean.KidsRequestBean
import com.melberix.lunar.bean.KnRequestBean
import com.melberix.lunar.bean.KnShareReqBean
import com.melberix.lunar.bean.KnShareRespBean
import com.melberix.lunar.bean.LinkBackgroundRequest
import com.melberix.lunar.bean.LinkStepHeartbeatRequest
import com.melberix.lunar.bean.LiveEnterRequest
import com.melberix.lunar.bean.LiveEnterResponse
import com.melberix.lunar.bean.LivePopBean
import com.melberix.lunar.bean.MineCoursePackageBean
import com.melberix.lunar.bean.LongTimeNoTouchRequest
import com.melberix.lunar.bean.LookBackReqBean
import com.melberix.lunar.bean.PhotoStatusBean
import com.melberix.lunar.bean.PhotoStatusRequestBean
import com.melberix.lunar.bean.PhotoUploadRequestBean
import com.melberix.lunar.bean.PutUserPushStatusBean
import com.melberix.lunar.bean.PythonCloudWorkRequest
import com.melberix.lunar.bean.PythonCommitSignHomeworkRequest
import com.melberix.lunar.bean.PythonHomeworkRequest
import com.melberix.lunar.bean.PythonSaveRequest
import com.melberix.lunar.bean.PythonSaveResponse
import com.melberix.lunar.bean.PythonUpdateRequest
import com.melberix.lunar.bean.RenameWorkRequest
import com.melberix.lunar.bean.RenameWorkResponse
import com.melberix.lunar.bean.ReportProcess
import com.melberix.lunar.bean.SaveAIChatHistoryRequest
import com.melberix.lunar.bean.SaveAIChatHistoryResponse
import com.melberix.lunar.bean.SaveCppResponse
import com.melberix.lunar.bean.SharePyRequest
import com.melberix.lunar.bean.SharePyResponse
import com.melberix.lunar.bean.StartGrayInfoBean
import com.melberix.lunar.bean.SourceEntryInfo
import com.melberix.lunar.bean.SplashConfigBean
import com.melberix.lunar.bean.StudyPartnerCountRequest
import com.melberix.lunar.bean.StudyPartnerRecordReq
import com.melberix.lunar.bean.StudyRecord
import com.melberix.lunar.bean.TeacherBannerListBean
import com.melberix.lunar.bean.TeacherContact
import com.melberix.lunar.bean.TeacherInCharge
import com.melberix.lunar.bean.UpdateUserClickBehavior
import cn.melberix.cuupload.UploadToken
import com.melberix.lunar.bean.UrlBean
import com.melberix.lunar.bean.UserPushStatus
import com.melberix.lunar.bean.WorkCommitInfo
import com.melberix.lunar.bean.WorkDetailV2Response
import com.melberix.lunar.bean.WorkShare
import com.melberix.lunar.bean.WorksResponse
import com.melberix.lunar.bean.course.CourseEventCompleteInfo
import com.melberix.lunar.bean.course.DynamicCourses
import com.melberix.lunar.bean.course.LastStudyBean
import com.melberix.lunar.bean.course.StepTaskDetail
import com.melberix.lunar.bean.course.LiveDetail
import com.melberix.lunar.bean.course.StaticCourse
import com.melberix.lunar.bean.robot.bean.RobotCommitInfo
import com.melberix.lunar.catcoin.bean.CatCoinRequestBody
import com.melberix.lunar.catcoin.v2.bean.CatCoinDetail
import com.melberix.lunar.catcoin.v2.bean.CatCoinOffer
import com.melberix.lunar.catcoin.v2.bean.request.CatCoinRequest
import com.melberix.lunar.coursemodule.feedback.FeedbackBean
import com.melberix.lunar.coursemodule.feedback.LabelBean
import com.melberix.lunar.coursemodule.utils.reportdata.ReportDataBean
import com.melberix.lunar.coursemodule.utils.reportdata.ReportEffectiveData
import com.melberix.lunar.coursemodule.utils.reportdata.ReportLiveRecordData
import com.melberix.lunar.coursemodule.utils.reportdata.ReportStepStayTimeBean
import com.melberix.lunar.data.ShortLink
import com.melberix.lunar.festival.bean.ActivityInfo
import com.melberix.lunar.festival.bean.EventBody
import com.melberix.lunar.festival.bean.PrizeDrawBody
import com.melberix.lunar.festival.bean.PrizeInfo
import com.melberix.lunar.model.KidsScanRequestBean
import com.melberix.lunar.model.KidsScanResultBean
import com.melberix.lunar.photocoding.CanAccessPhotoCoding
import com.melberix.lunar.photocoding.PhotoCodingPostBody
import com.melberix.lunar.photocoding.PhotoInfo
import com.melberix.lunar.sourcespace.bean.ClassDynamicList
import com.melberix.lunar.sourcespace.bean.ClassVideoWorkItem
import com.melberix.lunar.sourcespace.bean.CourseListResponse
import com.melberix.lunar.sourcespace.bean.CoursePeriodListResponse
import com.melberix.lunar.sourcespace.bean.CourseRankListResponse
import com.melberix.lunar.sourcespace.bean.FeedRedDot
import com.melberix.lunar.sourcespace.bean.SubmitLikeBean
import com.melberix.lunar.util.SystemUtil
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit builds a proxy for this interface at runtime. Wire names come from the parameter
 * annotations, not the Kotlin names, so a parameter called checkId can be sent as packageId. With
 * the RxJava 2 adapter, an Observable<Response<T>> also emits for non-2xx statuses and errors only
 * on I/O or conversion failure.
 */
interface CommonService {

    /**
     * checkId goes out as the packageId query parameter; both values are required Longs written in
     * decimal.
     */
    @Headers("set_url:tanyue")
    @GET("/courses/calendar")
    fun obtainCourseCalendar(
        @Query("packageId") checkId: Long,
        @Query("termId") termId: Long,
    ): Observable<Response<CourseCalendar>>

    /**
     * The Kotlin name offset is sent as page. Kotlin callers that omit limit send limit=20; Java
     * callers cannot use the default and must pass it.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/courses/v2")
    fun obtainCourses(
        @Query("page") offset: Int,
        @Query("limit") limit: Int = 20,
    ): Observable<Response<CourseBeanV3>>

    /**
     * The body is a raw RequestBody, so the caller fixes its media type. The header_store_url and
     * DeDuplication headers are sent as literal name/value pairs, the same trio used on
     * postStudyRecord, uploadNormalLinkV2, pushMtk and both melberix process uploads.
     */
    @Headers("set_url:tanyue", "header_store_url:header_store_url", "DeDuplication:DeDuplication")
    @POST("/study/attendance")
    fun attendanceClass(@Body body: RequestBody): Observable<Response<String>>

    /**
     * All three ids are required query parameters; there is no paging, and the whole list arrives
     * in one ArrayList.
     */
    @Headers("set_url:tanyue")
    @GET("/video/excellent-list")
    fun obtainVideoWorkList(
        @Query("termId") termId: Long,
        @Query("classId") classId: Long,
        @Query("courseId") courseId: Long,
    ): Observable<Response<ArrayList<ClassVideoWorkItem>>>

    /**
     * termId becomes a path segment, so termId 42 requests /feeds/42/page/v2. The Kotlin parameter
     * type is sent as source.
     */
    @Headers("set_url:tanyue")
    @GET("/feeds/{termId}/page/v2")
    fun obtainFeedsList(
        @Path("termId") termId: Long,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("source") type: Int
    ): Observable<Response<ClassDynamicList>>

    /**
     * The leading slash makes this resolve to the root of the base URL's host, dropping any base
     * path. The body is read as a String.
     */
    @Headers("set_url:tanyue")
    @GET("/")
    fun obtainServerTime(): Observable<Response<String>>

    /**
     * Kotlin callers that omit type send type=1.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/qrcode")
    fun obtainTeacherCode(@Query("type") type: Int = 1): Observable<Response<TeacherContact>>

    /**
     * This list pages by offset and limit, unlike obtainCourses, which pages by page number.
     */
    @Headers("set_url:tanyue")
    @GET("/work/kids/list/v2")
    fun kidsList2(
        @Query("offset") offset: Long,
        @Query("limit") limit: Long
    ): Observable<Response<GetKidWorkListResponse>>

    /**
     * The Kotlin name classId is sent as workId. Retrofit leaves out null query values, so
     * putKids(7) sends workId=7&status=1 with no workName, and a null workId drops that parameter
     * too.
     */
    @Headers("set_url:tanyue")
    @PUT("/work/kids")
    fun putKids(
        @Query("workId") classId: Long?,
        @Query("status") status: Int = 1,
        @Query("workName") workName: String? = null
    ): Observable<Response<ResponseBody>>

    @Headers("set_url:tanyue")
    @GET("/packages/teachers")
    fun getTeachers(): Observable<Response<TeacherBannerListBean>>

    /**
     * commitKidsWork and saveKidsWork take the same KidsRequestBean but post it to different
     * paths, so the method chosen decides whether the work is recorded or only stored.
     */
    @Headers("set_url:tanyue")
    @POST("/work-records/kids/v2")
    fun commitKidsWork(@Body body: KidsRequestBean): Observable<Response<ResponseBody>>

    @Headers("set_url:tanyue")
    @POST("/cloud-work/kids/save")
    fun saveKidsWork(@Body body: KidsRequestBean): Observable<Response<ResponseBody>>

    @POST
    fun saveKidsWork(
        @Url url: String,
        @Body body: KidsScanRequestBean
    ): Observable<Response<KidsScanResultBean>>

    /**
     * It shares CppRequestBean with saveCppCloudWork; only the path separates recording a
     * submission from storing cloud work.
     */
    @Headers("set_url:tanyue")
    @POST("/work-records/cpp/v2")
    fun commitCppWork(@Body body: CppRequestBean): Observable<Response<ResponseBody>>

    @Headers("set_url:tanyue")
    @POST("/cloud-work/cpp/save")
    fun saveCppCloudWork(@Body body: CppRequestBean): Observable<Response<ResponseBody>>

    /**
     * With no leading slash, the path resolves relative to the base URL's path: a base path of
     * /api/ gives /api/study/complete, whereas /study/attendance would give /study/attendance.
     */
    @Headers("set_url:tanyue", "header_store_url:header_store_url", "DeDuplication:DeDuplication")
    @POST("study/complete")
    fun postStudyRecord(@Body body: StudyRecord): Observable<Response<ResponseBody>>

    /**
     * A Completable from Retrofit completes on a 2xx status and errors with an HttpException on
     * any other status, so callers see failures only through onError.
     */
    @Headers("set_url:tanyue")
    @POST("/feeds/like")
    fun submitLikeOrForWard(@Body body: SubmitLikeBean): Completable

    /**
     * The path is relative to the base URL's path. Paging is by cursor: the caller passes the
     * lastId and lastStarTime from the previous page, and Kotlin callers that omit limit get 8
     * items.
     */
    @Headers("set_url:tanyue")
    @GET("app-school/home-work-page-v2")
    fun obtainWorks(
        @Query("deviceId") deviceId: String,
        @Query("lastId") lastId: String,
        @Query("lastStarTime") lastStarTime: Long,
        @Query("limit") limit: Int = 8
    ): Observable<Response<WorksResponse>>

    @Headers("set_url:tanyue")
    @GET("/config/problem/url")
    fun obtainFeedbackUrl(): Observable<Response<UrlBean>>

    /**
     * It is a PUT with a JSON body and no result, so only the Completable's success or error tells
     * the caller anything.
     */
    @Headers("set_url:tanyue")
    @PUT("/users/click-behavior")
    fun uploadOverallClickBehavior(@Body information: UpdateUserClickBehavior): Completable

    /**
     * packageId fills the {id} segment while checkId is sent as the packageId query. For example,
     * (5, 9, 3) requests /app-school/5/school-overall?packageId=9&termId=3.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/{id}/school-overall")
    fun obtainCourseOverall(
        @Path("id") packageId: Long,
        @Query("packageId") checkId: Long,
        @Query("termId") termId: Long
    ): Observable<Response<CourseOverall>>

    /**
     * isPreloading is written as true or false in the query string.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/{id}/overall/static")
    fun obtainCourseStatic(
        @Path("id") packageId: Long,
        @Query("isPreloading") isPreloading: Boolean,
        @Query("termId") termId: Long
    ): Observable<Response<List<StaticCourse>>>

    /**
     * It uses the same id mapping as obtainCourseOverall: packageId goes to the path and checkId
     * to the packageId query.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/{id}/overall/dynamic")
    fun obtainCourseDynamic(
        @Path("id") packageId: Long,
        @Query("packageId") checkId: Long,
        @Query("termId") termId: Long
    ): Observable<Response<DynamicCourses>>

    @Headers("set_url:tanyue")
    @GET("/term-course/{termId}/chapter/list")
    fun obtainCourseList(@Path("termId") termId: Long): Observable<Response<CourseListResponse>>

    /**
     * checkId is sent as courseId.
     */
    @Headers("set_url:tanyue")
    @GET("/study/top/list")
    fun obtainRankList(
        @Query("termId") termId: Long,
        @Query("classId") classId: Long,
        @Query("courseId") checkId: Long
    ): Observable<Response<CourseRankListResponse>>

    /**
     * The path segment is named courseId but is filled from packageId, and checkId is again sent
     * as packageId.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/{courseId}/overall")
    fun obtainFreeCourseOverall(
        @Path("courseId") packageId: Long,
        @Query("packageId") checkId: Long,
        @Query("termId") termId: Long
    ): Observable<Response<CourseOverall>>

    /**
     * Unlike uploadNormalLink, this v2 upload returns the resulting Course and carries the
     * header_store_url and DeDuplication headers.
     */
    @Headers("set_url:tanyue", "header_store_url:header_store_url", "DeDuplication:DeDuplication")
    @POST("/study/link-step/record/v2")
    fun uploadNormalLinkV2(
        @Body information: CourseRecordReqV2
    ): Observable<Response<Course>>

    /**
     * A Kotlin default expression is evaluated at each call, so SystemUtil.getChannel() runs every
     * time channel is omitted.
     */
    @Headers("set_url:tanyue", "header_store_url:header_store_url", "DeDuplication:DeDuplication")
    @PUT("/mtk/user")
    fun pushMtk(
        @Query("thirdChannelParam") channel: String = SystemUtil.getChannel()
    ): Completable

    /**
     * The result is an untyped JsonObject, so callers read fields by name.
     */
    @Headers("set_url:tanyue")
    @POST("/comments")
    fun submitComments(@Body information: CommentBean): Observable<Response<JsonObject>>

    @Headers("set_url:tanyue")
    @GET("/work/cpp/list")
    fun getCppWorkList(
        @Query("offset") offset: Long,
        @Query("limit") limit: Long
    ): Observable<Response<GetCppListResponse>>

    /**
     * saveBoxWork returns the raw body, while commitBoxWork returns a parsed BoxWorkRecordBean,
     * even though both take the same BoxRequestBean.
     */
    @Headers("set_url:tanyue")
    @POST("/cloud-work/box/save")
    fun saveBoxWork(@Body information: BoxRequestBean): Observable<Response<ResponseBody>>

    @Headers("set_url:tanyue")
    @POST("/work-records/box/v2")
    fun commitBoxWork(@Body information: BoxRequestBean): Observable<Response<BoxWorkRecordBean>>

    /**
     * type is a free-form String, and the server answers with a list of certificate
     * configurations.
     */
    @Headers("set_url:tanyue")
    @GET("/share/config")
    fun obtainCertificate(@Query("type") type: String): Observable<Response<List<CertificateResponse>>>

    /**
     * There are no headers, and the caller supplies the address. An absolute URL is used as is,
     * and a relative one resolves against the base URL.
     */
    @GET
    fun getVideoInfoByUrl(@Url url: String): Observable<Response<JsonObject>>

    /**
     * 上传日志
     */
    @Headers("set_url:tanyue", "Content-Type: application/json")
    @POST("/app/upload/log")
    fun uploadLogUrl(@Body body: String): Observable<Response<String>>

    /**
     * Uses the melberix set_url value with a relative path, so the path is appended to the base
     * URL's path.
     */
    @Headers("set_url:melberix", "header_store_url:header_store_url", "DeDuplication:DeDuplication")
    @POST("melberix-app-web/study/process")
    fun postVideoPercent(
        @Body body: ReportProcess
    ): Completable

    /**
     * The look-back record is posted as JSON, and the raw body comes back unparsed.
     */
    @Headers("set_url:tanyue")
    @POST("/study/step/review/video")
    fun postLookBack(
        @Body body: LookBackReqBean
    ): Observable<Response<ResponseBody>>

    @Headers("set_url:tanyue")
    @GET("/live/remind/pop-up")
    fun getLivePopWindow(): Observable<Response<LivePopBean>>

    /**
     * Both termId and packageId are required query parameters.
     */
    @Headers("set_url:tanyue")
    @GET("/users/teachers/class")
    fun obtainTeacherInCharge(
        @Query("termId") termId: Long,
        @Query("packageId") packageId: Long
    ): Observable<Response<TeacherInCharge>>


    /**
     * This is a relative path, so it is appended to the base URL's path rather than to the host
     * root.
     */
    @Headers("set_url:tanyue")
    @GET("users/stars")
    fun getCourseStars(): Observable<Response<CourseStar>>

    /**
     * The trailing comma after courseId is plain Kotlin syntax and adds no parameter.
     */
    @Headers("set_url:tanyue")
    @GET("/courses/live/detail")
    fun obtainLiveDetail(
        @Query("termId") termId: Long,
        @Query("courseId") courseId: Long,
    ): Observable<Response<LiveDetail>>

    /**
     * 获取七牛云上传token
     */
    @GET("https://open-service.vendor.example/cdn/qi-niu/tokens/uploading")
    fun obtainUploadToken(
        @QueryMap queryMap: Map<String, String>
    ): Observable<Response<UploadToken>>

    /**
     * 流式下载
     */
    @GET
    @Streaming
    fun download(@Url url: String): Call<ResponseBody>

    /**
     * The token arrives as a bare String rather than a parsed object.
     */
    @Headers("set_url:tanyue")
    @GET("/cdn/ali/play/token")
    fun getVidToken(@Query("vid") vid: String): Observable<Response<String>>

    /**
     * The GET below uses the same path; this PUT writes the switch, and the GET reads it back.
     */
    @Headers("set_url:tanyue")
    @PUT("/user-push-switch")
    fun putUserPushStatus(@Body body: PutUserPushStatusBean): Completable

    /**
     * Kotlin callers that omit type send app=2.
     */
    @Headers("set_url:tanyue")
    @GET("/user-push-switch")
    fun getUserPushStatus(@Query("app") type: Int = 2): Observable<Response<UserPushStatus>>

    /**
     * This is a relative path, so it is resolved under the base URL's path.
     */
    @Headers("set_url:tanyue")
    @GET("courses/lastStudy")
    fun getLastStudyCourses(): Observable<Response<LastStudyBean>>

    /**
     * The wire names differ from the Kotlin names: packageId is sent as courseId and type as
     * linkId.
     */
    @Headers("set_url:tanyue")
    @GET("/comments")
    fun obtainComments(
        @Query("termId") termId: Long,
        @Query("courseId") packageId: Long,
        @Query("linkId") type: Long
    ): Observable<Response<CommentDetailBean>>

    @Headers("set_url:tanyue")
    @GET("/config/page")
    fun getConfigPage(): Observable<Response<ConfigPage>>

    /**
     * The result type is Any, so the converter gives the body no typed fields, and the status code
     * is what is usable.
     */
    @Headers("set_url:tanyue")
    @POST("/study/link/step/heartbeat")
    fun linkStepHeartbeatReport(@Body body: LinkStepHeartbeatRequest): Observable<Response<Any>>

    /**
     * It posts a LinkBackgroundRequest and returns the reply as an untyped JsonObject.
     */
    @Headers("set_url:tanyue")
    @POST("/study/background")
    fun reportCourseLinkBackground(@Body body: LinkBackgroundRequest): Observable<Response<JsonObject>>

    /**
     * Inactivity on a creation step is posted as LongTimeNoTouchRequest, and the reply comes back
     * as a JsonObject.
     */
    @Headers("set_url:tanyue")
    @POST("/study/creation-step/inactivity")
    fun reportCreationStepInActive(@Body body: LongTimeNoTouchRequest): Observable<Response<JsonObject>>

    /**
     * Like the heartbeat report, this returns Response<Any>, so no typed result is available.
     */
    @Headers("set_url:tanyue")
    @POST("/study/partner/count")
    fun studyPartnerCheckResultReport(@Body body: StudyPartnerCountRequest): Observable<Response<Any>>

    /**
     * All three query values are required; channel is an Int and lastClickTime a Long.
     */
    @Headers("set_url:tanyue")
    @GET("/feeds/red-dot")
    fun obtainFeedsRedDot(@Query("termId") termId: Long, @Query("lastClickTime") lastClickTime: Long, @Query("channel") channel: Int): Observable<Response<FeedRedDot>>

    /**
     * lastClickTime is the only input, and the reply fills a SourceEntryInfo.
     */
    @Headers("set_url:tanyue")
    @GET("/notice/red-dot")
    fun getSourceEntryInfo(@Query("lastClickTime") lastClickTime: Long): Observable<Response<SourceEntryInfo>>

    /**
     * This call takes no parameters, and the splash configuration comes back as a
     * SplashConfigBean.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/v2/page/config")
    fun getSplashConfigV2(): Observable<Response<SplashConfigBean>>

    /** 静态变量配置（SettingConfigHelper.getStaticConfig） */
    @Headers("set_url:tanyue")
    @GET("/app-school/v2/static/config")
    fun getStaticConfig(): Observable<Response<com.melberix.lunar.bean.StaticConfigBean?>>

    /** 下一环节状态查询（getNextLinkStatus） */
    @Headers("set_url:tanyue")
    @POST("/app-school/v2/next-link/status")
    fun checkNextLinkStatus(@Body request: com.melberix.lunar.bean.NextLinkStatusRequest): Observable<Response<com.melberix.lunar.bean.NextLinkStatusBean?>>

    /**
     * The path has no leading slash, so it is appended to the melberix base path, whereas
     * remindGradeChange uses /melberix-app-web and resolves from the host root.
     */
    @Headers("set_url:melberix", "header_store_url:header_store_url", "DeDuplication:DeDuplication")
    @POST("melberix-app-web/study/process/time")
    fun uploadEffectiveDataRecord(
        @Body body: ReportEffectiveData
    ): Completable

    /**
     * This is a fire-and-complete report; an HTTP error surfaces only as the Completable's error.
     */
    @Headers("set_url:tanyue")
    @POST("/study/step/statistics")
    fun postStudyStepStatistics(
        @Body body: ReportDataBean
    ): Completable

    /**
     * Live-session time goes to a different path than the study-process time upload above it.
     */
    @Headers("set_url:tanyue")
    @POST("/live/process/time")
    fun uploadLiveDataRecord(
        @Body body: ReportLiveRecordData
    ): Completable

    /**
     * Uses the aso set_url value, separate from the tanyue, melberix and create groups.
     */
    @Headers("set_url:aso")
    @POST("/aso/report/active")
    fun reportAsoInfo(
        @Body body: AsoReportBean
    ): Observable<Response<JsonObject>>

    /**
     * It uses the same aso header as reportAsoInfo, and the reply is an untyped JsonObject.
     */
    @Headers("set_url:aso")
    @POST("/marketing/app/report")
    fun reportEvent(
        @Body body: AsoReportEvent
    ): Observable<Response<JsonObject>>

    /**
     * This call takes no parameters and returns a single InformalCardBean.
     */
    @Headers("set_url:tanyue")
    @GET("/courses/informal-card")
    fun getInformalCard(): Observable<Response<InformalCardBean>>

    /**
     * Step stay time is posted as ReportStepStayTimeBean with no result body.
     */
    @Headers("set_url:tanyue")
    @POST("/study/step/time")
    fun postStepStayTime(
        @Body body: ReportStepStayTimeBean
    ): Completable

    /** 步骤的任务说明（常驻任务栏）；路径由调用处推断 */
    @Headers("set_url:tanyue")
    @GET("/study/step/task")
    fun getTaskDetail(@Query("stepId") stepId: String): Observable<Response<StepTaskDetail?>>

    /**
     * Like the other Completable uploads, this one reports success only through completion.
     */
    @Headers("set_url:tanyue")
    @POST("/study/partner")
    fun uploadStudyPartnerData(
        @Body body: StudyPartnerRecordReq
    ): Completable


    /**
     * It sends the create header and uses PUT, unlike commitPythonWorkToTy, which posts to
     * work-records/v2 with the tanyue header.
     */
    @Headers("set_url:create")
    @PUT("/wood/work/sign/homework")
    fun commitPythonWork(@Body body: PythonCommitSignHomeworkRequest): Observable<Response<ResponseBody>>

    /**
     * Python cloud work is saved as PythonCloudWorkRequest and returns the raw body.
     */
    @Headers("set_url:tanyue")
    @POST("/cloud-work/python/save")
    fun savePythonCloudWork(@Body body: PythonCloudWorkRequest): Observable<Response<ResponseBody>>

    /**
     * This call takes no parameters, and the sign-up flag is parsed into IsB2CSignUp.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/sign-up-in-b2c")
    fun isB2CSignUp(): Observable<Response<IsB2CSignUp>>

    /**
     * The parameter names are snake_case here: courseId fills {course_id}, and termId is sent as
     * term_id.
     */
    @Headers("set_url:tanyue")
    @GET("/courses/{course_id}")
    fun getCourseDetail(
        @Path("course_id") courseId: Long,
        @Query("term_id") termId: Long
    ): Observable<Response<CourseDetailInfo>>

    /**
     * savePythonHomework and updatePythonHomework both POST to /wood/project, so only the
     * serialized body type tells the two requests apart on the wire.
     */
    @Headers("set_url:create")
    @POST("/wood/project")
    fun savePythonHomework(@Body information: PythonSaveRequest): Observable<Response<PythonSaveResponse>>

    @Headers("set_url:create")
    @POST("/wood/project")
    fun updatePythonHomework(@Body information: PythonUpdateRequest): Observable<Response<PythonSaveResponse>>

    /**
     * location is an Int query value selecting which download configuration is returned.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/static/config")
    fun getDownloadRouterConfig(@Query("location") location: Int): Observable<Response<DownloadConfig>>

    /**
     * This call takes no parameters and returns the user's term list.
     */
    @Headers("set_url:tanyue")
    @GET("/users/term/list")
    fun obtainCoursePeriodList(): Observable<Response<CoursePeriodListResponse>>

    /**
     * commitPythonWorkToTy and commitWork post to the same relative path work-records/v2 and
     * differ only in the body they serialize.
     */
    @Headers("set_url:tanyue")
    @POST("work-records/v2")
    fun commitPythonWorkToTy(@Body body: PythonHomeworkRequest): Observable<Response<CommitWorkResult>>

    @Headers("set_url:tanyue")
    @POST("work-records/v2")
    fun commitWork(@Body body: WorkCommitInfo): Observable<Response<CommitWorkResult>>

    /**
     * The v1 offer returns a bare String, while postCatCoinOfferV2 below takes a CatCoinRequest
     * and returns a parsed CatCoinOffer.
     */
    @Headers("set_url:tanyue")
    @POST("/miaoCoin/offer")
    fun postCatCoinOffer(@Body body: CatCoinRequestBody): Observable<Response<String>>

    @Headers("set_url:tanyue")
    @POST("/miaoCoin/offer/v2")
    fun postCatCoinOfferV2(@Body body: CatCoinRequest): Observable<Response<CatCoinOffer>>

    /**
     * packageId, termId and courseId are all required, so a coin detail is looked up per course
     * within a term.
     */
    @Headers("set_url:tanyue")
    @GET("/miaoCoin/v2")
    fun obtainMiaoCoinListV2(
        @Query("packageId") packageId: Long,
        @Query("termId") termId: Long,
        @Query("courseId") courseId: Long,
    ): Observable<Response<CatCoinDetail>>

    /**
     * type is a String while workSourceType is a Long; both are required.
     */
    @Headers("set_url:tanyue")
    @GET("/feeds/label")
    fun getFeedLabel(@Query("type") type: String,
        @Query("workSourceType") workSourceType: Long):Observable<Response<List<LabelBean>>>

    /**
     * This call takes no parameters and returns a B2CUserState.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/user/status")
    fun obtainUserState(): Observable<Response<B2CUserState>>

    /**
     * All six ids are passed as non-null Strings and are always sent, so an empty string still
     * goes out as an empty value, such as type=.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/share/url")
    fun obtainWorkShareUrl(
        @Query("courseId") courseId: String,
        @Query("termId") termId: String,
        @Query("linkId") linkId: String,
        @Query("stepId") stepId: String,
        @Query("workId") workId: String,
        @Query("type") type: String,
    ): Observable<Response<WorkShare>>

    /**
     * The feedback bean is posted as JSON, and only completion or error is reported.
     */
    @Headers("set_url:tanyue")
    @POST("/feeds/submitToGongDan")
    fun postSubmitFeed(@Body body: FeedbackBean): Completable

    /**
     * The copy request and its response are both typed beans, with the new work described in
     * CopyKnWorkRespBean.
     */
    @Headers("set_url:tanyue")
    @POST("/editor/kn/copy")
    fun copyKnWork(@Body body: CopyKnWorkReqBean): Observable<Response<CopyKnWorkRespBean>>

    /**
     * This call takes no parameters, and the access flag is parsed into CanAccessPhotoCoding.
     */
    @Headers("set_url:tanyue")
    @GET("/works/can-access-photo-coding")
    fun obtainCanAccessPhotoCoding(): Observable<Response<CanAccessPhotoCoding>>

    @POST("https://internal-block-analyzer.vendor.example/BlockAnalyzer")
    fun postPhotoCoding(
        @Body body: PhotoCodingPostBody
    ): Observable<Response<String>>

    /**
     * The photo-coding record is saved with no result body.
     */
    @Headers("set_url:tanyue")
    @POST("/works/save-photo-coding-record")
    fun postSavePhotoInfo(
        @Body body: PhotoInfo
    ): Completable

    /**
     * This is a PUT that returns a Completable, so the record is written without reading any
     * reply.
     */
    @Headers("set_url:tanyue")
    @PUT("/study/interactive-video/record")
    fun uploadInteractVideoRecord(
        @Body body: InteractiveVideoRecord
    ):Completable

    /**
     * Unlike uploadNormalLinkV2, this upload has only the tanyue header and returns nothing.
     */
    @Headers("set_url:tanyue")
    @POST("/study/link-step/record")
    fun uploadNormalLink(
        @Body information: CourseRecordReq
    ): Completable

    /**
     * This is a PATCH with workId in the path and the new name in the JSON body; request-origin is
     * sent as a fixed header.
     */
    @Headers("set_url:create", "request-origin:USER_PLATFORM")
    @PATCH("/work/works/{work_id}/rename")
    fun renameWork(
        @Path("work_id") workId: Long,
        @Body information: RenameWorkRequest
    ): Observable<Response<RenameWorkResponse>>

    /**
     * signCppHomework and enableCppWorkShare take the same CppShareReqBean, so the path alone
     * selects signing versus enabling sharing.
     */
    @Headers("set_url:create", "request-origin:USER_PLATFORM")
    @PUT("/wood3/works/sign/homework")
    fun signCppHomework(@Body information: CppShareReqBean): Observable<Response<ResponseBody>>

    @Headers("set_url:create", "request-origin:USER_PLATFORM")
    @PUT("/wood3/works/fork/enable")
    fun enableCppWorkShare(@Body information: CppShareReqBean): Observable<Response<ResponseBody>>

    /**
     * It posts CppSaveBean and returns the new copy as SaveCppResponse.
     */
    @Headers("set_url:create", "request-origin:USER_PLATFORM")
    @POST("/wood3/works/copy")
    fun copySharedTartWork(@Body information: CppSaveBean): Observable<Response<SaveCppResponse>>

    @FormUrlEncoded
    @POST("/config/short-url")
    @Headers("set_url:tanyue")
    fun convertShortLink(
        @FieldMap map: Map<String, String>
    ):Observable<Response<ShortLink>>

    /**
     * The GET returns a Completable, so only the status matters. The leading slash makes the path
     * resolve from the host root.
     */
    @Headers("set_url:melberix")
    @GET("/melberix-app-web/user/grade/change")
    fun remindGradeChange(): Completable

    /**
     * This call takes no parameters and returns the activity list as ActivityInfo.
     */
    @Headers("set_url:tanyue")
    @GET("/activity/infos")
    fun obtainActivityInfo(): Observable<Response<ActivityInfo>>

    /**
     * Both postEventHanppen and postPrizeDraw return PrizeInfo, so an event report and a draw
     * yield the same shape of result.
     */
    @Headers("set_url:tanyue")
    @POST("/activity/event/happen")
    fun postEventHanppen(
        @Body information: EventBody
    ):Observable<Response<PrizeInfo>>

    @Headers("set_url:tanyue")
    @POST("/activity/prize/draw")
    fun postPrizeDraw(
        @Body information: PrizeDrawBody
    ):Observable<Response<PrizeInfo>>

    /**
     * termId becomes a path segment, for example /term/42/invitation, and the guide comes back as
     * a JsonObject.
     */
    @Headers("set_url:tanyue")
    @GET("/term/{termId}/invitation")
    fun obtainInvitationGuide(
        @Path("termId") termId: Long
    ):Observable<Response<JsonObject>>

    /**
     * The save posts to the same path that getAIChatHistory reads with GET.
     */
    @Headers("set_url:tanyue")
    @POST("/cone-ai/chat/history")
    fun saveAIChatHistory(@Body information: SaveAIChatHistoryRequest): Observable<Response<SaveAIChatHistoryResponse> >

    /**
     * Kotlin callers that omit arguments send type=2&limit=200, while passing null explicitly
     * drops that parameter from the query.
     */
    @Headers("set_url:tanyue")
    @GET("/cone-ai/chat/history")
    fun getAIChatHistory(
        @Query("type") type:Int? = 2,
        @Query("limit") limit:Long? = 200
    ): Observable<Response<AIChatHistoryResponse>>

    /**
     * type defaults to 2 for Kotlin callers, and an explicit null omits it.
     */
    @Headers("set_url:tanyue")
    @GET("/cone-ai/chat/config")
    fun getAIChatConfig(@Query("type") type: Int? = 2): Observable<Response<GetAIChatConfigResponse>>

    /**
     * This call takes no parameters and returns the voice token as AliVoiceResp.
     */
    @Headers("set_url:melberix")
    @GET("/melberix-app-web/classroom/ali/voice/token")
    fun getAliVoiceToken():Observable<Response<AliVoiceResp>>

    /**
     * Voice analysis and the message check below both post typed requests and get typed responses.
     */
    @Headers("set_url:tanyue")
    @POST("/cone-ai/chat/voice/analysis")
    fun voiceConvertTxt(@Body information: AIChatVoiceAnalysisRequest): Observable<Response<AIChatVoiceAnalysisResponse>>

    @Headers("set_url:tanyue")
    @POST("/cone-ai/chat/msg/check")
    fun aiChatMsgCheck(@Body information: AIChatMsgCheckRequest): Observable<Response<AIChatMsgCheckResponse>>

    /**
     * courseId becomes the path segment before /title.
     */
    @Headers("set_url:tanyue")
    @GET("/users/{courseId}/title")
    fun getEventCompletePageInfo(@Path("courseId") courseId: Long): Observable<Response<CourseEventCompleteInfo>>

    @Headers("set_url:create", "request-origin:USER_PLATFORM")
    @PUT("/neko/works/share-work/{workId}")
    fun putKnShareWork(@Path("workId") workId:Long?): Observable<Response<ResponseBody>>

    /**
     * It posts KnShareReqBean and returns KnShareRespBean.
     */
    @Headers("set_url:create", "request-origin:USER_PLATFORM")
    @POST("/neko/works")
    fun saveSharedKNWork(@Body information: KnShareReqBean): Observable<Response<KnShareRespBean>>

    /**
     * deleteTartWork and deleteKNWork send DELETE to different path prefixes with the same create
     * and request-origin headers.
     */
    @Headers("set_url:create", "request-origin:USER_PLATFORM")
    @DELETE("/wood3/works/{work_id}")
    fun deleteTartWork(@Path("work_id") workId: Long): Observable<Response<ResponseBody>>

    @Headers("set_url:create", "request-origin:USER_PLATFORM")
    @DELETE("/neko/works/{work_id}")
    fun deleteKNWork(@Path("work_id") workId: Long): Observable<Response<ResponseBody>>

    /**
     * The live-enter request and response are typed beans.
     */
    @Headers("set_url:tanyue")
    @POST("/live/enter")
    fun liveEnter(@Body information: LiveEnterRequest):Observable<Response<LiveEnterResponse>>

    /**
     * Every id is nullable, and null ones are left out, so (1, null, 3) sends termId=1&linkId=3.
     */
    @Headers("set_url:tanyue")
    @GET("/work-records/detail/v2")
    fun getWorkRecordsDetailV2(
        @Query("termId") termId: Long?,
        @Query("courseId") courseId: Long?,
        @Query("linkId") linkId: Long?): Observable<Response<WorkDetailV2Response>>

    /**
     * checkPhotoStatus and photoUpload return the same PhotoStatusBean, so one parser reads both
     * replies.
     */
    @Headers("set_url:tanyue")
    @POST("/photo/status")
    fun checkPhotoStatus(@Body body: PhotoStatusRequestBean): Observable<Response<PhotoStatusBean>>

    @Headers("set_url:tanyue")
    @POST("/photo/upload")
    fun photoUpload(@Body body: PhotoUploadRequestBean): Observable<Response<PhotoStatusBean>>

    /**
     * commitKnWork and saveKnWork share KnRequestBean and differ only by path.
     */
    @Headers("set_url:tanyue")
    @POST("/work-records/kittenN/v2")
    fun commitKnWork(@Body body: KnRequestBean): Observable<Response<ResponseBody>>

    @Headers("set_url:tanyue")
    @POST("/cloud-work/kittenN/save")
    fun saveKnWork(@Body body: KnRequestBean): Observable<Response<ResponseBody>>

    /**
     * This list pages by offset and limit, as the kids and cpp lists do.
     */
    @Headers("set_url:tanyue")
    @GET("/work/kittenN/list")
    fun getKnWorkList(
        @Query("offset") offset: Long,
        @Query("limit") limit: Long
    ): Observable<Response<GetKNListResponse>>

    /**
     * This is a GET with workId in the path that returns the raw body.
     */
    @Headers("set_url:tanyue")
    @GET("/editor/kn/share/{workId}")
    fun shareKnWork(@Path("workId") workId: Long): Observable<Response<ResponseBody>>

    /**
     * commitRobotWork and saveRobotWork2Ser post the same RobotCommitInfo to different paths.
     */
    @Headers("set_url:tanyue")
    @POST("/work-records/robot/v2")
    fun commitRobotWork(@Body body: RobotCommitInfo): Observable<Response<ResponseBody>>

    @Headers("set_url:tanyue")
    @POST("/cloud-work/robot/save")
    fun saveRobotWork2Ser(@Body body: RobotCommitInfo): Observable<Response<ResponseBody>>

    /**
     * The path is relative, and both courseId and linkId are required.
     */
    @Headers("set_url:tanyue")
    @GET("work-records/state/v2")
    fun getCourseWorkState(
        @Query("courseId") courseId: Long,
        @Query("linkId") linkId: Long
    ): Observable<Response<CourseWorkState>>

    /**
     * This is a relative path with no parameters.
     */
    @Headers("set_url:tanyue")
    @GET("live/recently")
    fun getLiveCourses(): Observable<Response<CourseLiveBean>>

    /**
     * This call takes no parameters and returns a CourseGuide.
     */
    @Headers("set_url:tanyue")
    @GET("/users/term/guide")
    fun obtainCourseGuide(): Observable<Response<CourseGuide>>

    /**
     * The reply is a list, so one request can return several material works.
     */
    @Headers("set_url:tanyue")
    @POST("/cloud-work/course/material")
    fun obtainCourseMaterialWork(@Body body: CourseMaterialWorkRequest): Observable<Response<List<CourseMaterialWorkResponse>>>

    /**
     * This call takes no parameters and returns the user's CpList.
     */
    @Headers("set_url:tanyue")
    @GET("/packages/user")
    fun obtainCpList(): Observable<Response<CpList>>

    /**
     * This call takes no parameters and returns an EcTeacherMsg.
     */
    @Headers("set_url:tanyue")
    @GET("/users/teachers/experience")
    fun obtainEcTeacherMsg(): Observable<Response<EcTeacherMsg>>

    /**
     * This call takes no parameters and returns a FreeCourse.
     */
    @Headers("set_url:tanyue")
    @GET("/app-school/free-courses/v2")
    fun obtainFreeCourseV2(): Observable<Response<FreeCourse>>

    /**
     * The share link comes back as SharePyResponse.
     */
    @Headers("set_url:tanyue")
    @POST("/work-records/school/share")
    fun obtainPyShareLink(@Body body: SharePyRequest): Observable<Response<SharePyResponse>>

    /**
     * This GET returns a Completable, with bannerId as the only query value; the path is relative.
     */
    @Headers("set_url:tanyue")
    @GET("app-school/banner/click/v2")
    fun submitBannerClick(@Query("bannerId") bannerId: Long): Completable

    /**
     * The bind result is posted as JSON, and only completion or error is reported.
     */
    @Headers("set_url:tanyue")
    @POST("/exception/user/bind")
    fun submitBindPhoneResult(@Body body: BindPhoneResultBean): Completable

    /** 启动时拉取的灰度开关（NewCourseManager：是否使用新课程页） */
    @Headers("set_url:tanyue")
    @GET("/app-school/start/gray-info/v2")
    fun getStartGrayInfoV2(): Observable<Response<StartGrayInfoBean>>

    /** 学习中心课程包 Tab（NewMineCourseFragment） */
    @Headers("set_url:tanyue")
    @GET("/app-school/packages/tab")
    fun obtainMineCoursePackageTab(): Observable<Response<MineCoursePackageBean>>

    /** 学习中心某学期的课程卡片列表（NewMineCourseListFragment） */
    @Headers("set_url:tanyue")
    @GET("/app-school/packages/courses")
    fun obtainMineCourseList(@Query("termId") termId: Long): Observable<Response<MineCourseListResponse>>

    /** 课程列表中选择直播间（MineCourseFragment） */
    @Headers("set_url:tanyue")
    @POST("/live-room/{liveRoomId}/select")
    fun liveSelect(@Path("liveRoomId") liveRoomId: Long): Observable<Response<String>>
}

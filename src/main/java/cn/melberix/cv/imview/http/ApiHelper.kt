/*
 * Wraps the IM HTTP API in callback-style methods. Each method builds a request from the
 * constructor's course info or its own arguments and sends it through the lazily created Retrofit
 * service. It applies ThreadTransformer and turns the Retrofit Response into plain callback
 * arguments. Every subscription goes into one shared CompositeDisposable, and destroy() disposes
 * all pending requests so their callbacks stop. Only the token and teacher lookups retry; the
 * other calls report a failure once, or ignore it.
 */
package cn.melberix.cv.imview.http

import cn.melberix.cv.imview.data.IMCourseInfo
import cn.melberix.cv.imview.data.IMNetworkConfig
import cn.melberix.cv.imview.entity.AudioInfo
import cn.melberix.cv.imview.entity.IMViewType
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.StepDataInfo
import cn.melberix.cv.imview.entity.TeacherInfo
import cn.melberix.cv.imview.entity.VideoInfo
import cn.melberix.cv.imview.entity.event.CheckMessageFailedEvent
import cn.melberix.cv.imview.http.api.IMService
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
import cn.melberix.cv.imview.http.resp.VideoCheckResponse
import cn.melberix.cv.imview.http.resp.VoiceAnalysisResponse
import cn.melberix.cv.imview.http.transform.ThreadTransformer
import cn.melberix.cv.imview.util.toMap
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

/**
 * teacherInfo can be changed from outside, and sendMsg reads it at call time to pick the receiver,
 * so it should be assigned before messages are sent.
 */
class ApiHelper(
    private val network: IMNetworkConfig,
    private val courseInfo: IMCourseInfo,
    private val imViewType: IMViewType,
    var teacherInfo: TeacherInfo? = null
) {

    /**
     * Lazy, so the base URL and interceptors are read from network on the first request, not at
     * construction.
     */
    private val retrofitManager by lazy { RetrofitManager(network.apiBaseUrl, network.interceptors) }
    private val apiService by lazy { retrofitManager.get(IMService::class.java) }
    /**
     * Shared by every request method; destroy() empties it, and later calls keep adding to the
     * same container.
     */
    private val compositeDisposable by lazy { CompositeDisposable() }

    /**
     * retry(3) resubscribes to the request up to three more times on error. After that the error
     * is swallowed, and onSuccess runs only when the response body is non-null.
     */
    fun getIMToken(onSuccess: (IMToken) -> Unit) {
        apiService.getIMToken(courseInfo.termId, courseInfo.courseId)
            .retry(3)
            .compose(ThreadTransformer())
            .subscribe({ resp ->
                resp.body()?.let(onSuccess)
            }, { })
            .let { compositeDisposable.add(it) }
    }

    fun getTeacherInfo(onSuccess: (TeacherResponse) -> Unit) {
        // isV3 is true only for IMViewType.NEW, so the teacher endpoint variant follows the view
        // type chosen at construction.
        apiService.getTeacherInfo(courseInfo.termId, isV3 = imViewType == IMViewType.NEW)
            .retry(3)
            .compose(ThreadTransformer())
            .subscribe({ resp ->
                resp.body()?.let(onSuccess)
            }, { })
            .let { compositeDisposable.add(it) }
    }

    /**
     * zip emits once both requests have answered, so the callback sees the token and teacher data
     * together. Either value may be null when its response had no body, including non-2xx
     * responses, since body() is read without checking the status code.
     */
    fun getTokenAndTeacherInfo(onSuccess: (IMToken?, TeacherResponse?) -> Unit) {
        val imTokenObservable = apiService.getIMToken(courseInfo.termId, courseInfo.courseId)
        val teacherInfoObservable = apiService.getTeacherInfo(
            courseInfo.termId,
            isV3 = imViewType == IMViewType.NEW
        )

        // 合并两个请求，保证同时返回
        Observable.zip(imTokenObservable, teacherInfoObservable) { resp1, resp2 ->
            Pair(resp1.body(), resp2.body())
        }
            .retry(3)
            .compose(ThreadTransformer())
            .subscribe({
                // retry(3) sits after zip, so each retry resubscribes both requests, not just the
                // one that failed.
                onSuccess(it.first, it.second)
            }, {
                // Errors after the retries are only printed, and onSuccess is not called.
                it.printStackTrace()
            }).also {
                compositeDisposable.add(it)
            }
    }

    fun getHistoryMessages(
        lastMessageId: String? = "",
        onSuccess: ((List<HistoryMessage>?) -> Unit)? = null,
        onFailed: ((String?) -> Unit)? = null,
    ) {
        // An empty lastMessageId is the default and is passed as given. A non-2xx status sends the
        // HTTP status message to onFailed, and a thrown error sends the exception message, which
        // may be null.
        apiService.getHistoryMessages(courseInfo.termId, lastMessageId)
            .compose(ThreadTransformer())
            .subscribe({ data ->
                if (data.isSuccessResp()) {
                    // A 2xx response with no body still counts as success and passes null.
                    onSuccess?.invoke(data.body())
                } else {
                    onFailed?.invoke(data.message())
                }
            }, { ex ->
                onFailed?.invoke(ex.message)
            })
            .let { compositeDisposable.add(it) }
    }

    /**
     * Fire-and-forget: both the result and any error are ignored.
     */
    fun cleanRedDot() {
        apiService.cleanRedDot(courseInfo.termId)
            .compose(ThreadTransformer())
            .subscribe({}, {})
            .let { compositeDisposable.add(it) }
    }

    /**
     * callback receives true only for a 2xx status; any thrown error gives false.
     */
    fun sendMsg(msg: Message, info: StepDataInfo?, callback: ((Boolean) -> Unit)? = null) {
        val value = when (msg.type) {
            // Audio and video values are sent through toMap. If the value is not the expected
            // type, the safe cast yields null and the request carries a null value.
            MessageType.AUDIO -> (msg.value as? AudioInfo)?.toMap()
            MessageType.VIDEO -> (msg.value as? VideoInfo)?.toMap()
            else -> msg.value
        }
        // receiver falls back to "0" when teacherInfo or its teacherId is null. timestamp is null
        // when the message has no sentTime.
        val req = SendMsgRequest(
            clientMsgId = msg.id,
            sender = "1",
            receiver = teacherInfo?.teacherId?.toString() ?: "0",
            termId = courseInfo.termId,
            type = msg.type.value.toString(),
            value = value,
            classId = info?.classId,
            courseId = info?.courseId,
            linkId = info?.linkId,
            stepId = info?.stepId,
            timestamp = msg.sentTime?.toString(),
        )
        apiService.sendMsg(req)
            .compose(ThreadTransformer())
            .subscribe({ data ->
                callback?.invoke(data.isSuccessResp())
            }, {
                callback?.invoke(false)
            })
            .let { compositeDisposable.add(it) }
    }

    /**
     * The callback gets the proposed text from the body on 2xx, otherwise null. The second
     * argument is the HTTP status message, or the exception message ("" when it has none).
     */
    fun checkMsg(text: String?, callback: ((String?, errMsg: String?) -> Unit)? = null) {
        apiService.checkMsg(
            CheckTextRequest(
                text = text
            )
        )
            .compose(ThreadTransformer())
            .subscribe({
                if (it.isSuccessResp()) {
                    callback?.invoke(it.body()?.proposeText, it.message())
                } else {
                    callback?.invoke(null, it.message())
                }
            }, {
                callback?.invoke(null, it.message ?: "")
            })
            .let { compositeDisposable.add(it) }
    }

    /**
     * success is true only for a 2xx status whose Boolean body is exactly true.
     */
    fun checkVoice(
        url: String?,
        text: String?,
        callback: ((success: Boolean, errMsg: String) -> Unit)? = null
    ) {
        // Null url or text is sent as an empty string, not omitted.
        val request = CheckVoiceRequest(url = url ?: "", text = text ?: "")
        apiService.checkVoice(request)
            .compose(ThreadTransformer())
            .subscribe({
                if (it.isSuccessResp()) {
                    val res: Boolean? = it.body()
                    callback?.invoke(res == true, it.message())
                    // The failure event is posted only for an explicit false body. A 2xx response
                    // with an empty body reports success=false but posts no event.
                    if (res == false) {
                        EventBus.getDefault().post(CheckMessageFailedEvent("AudioMessageCheck"))
                    }
                } else {
                    callback?.invoke(false, it.message())
                }
            }, {
                callback?.invoke(false, it.message ?: "")
            }).let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Same flow as checkVoice, with a different request type and event tag. A 2xx response with a
     * null body also gives false without an event.
     */
    fun checkImage(
        url: String?,
        text: String?,
        callback: ((success: Boolean, errMsg: String) -> Unit)? = null
    ) {
        val request = CheckImageRequest(url = url ?: "", text = text ?: "")
        apiService.checkImage(request)
            .compose(ThreadTransformer())
            .subscribe({
                if (it.isSuccessResp()) {
                    val res: Boolean? = it.body()
                    callback?.invoke(res == true, it.message())
                    if (res == false) {
                        EventBus.getDefault().post(CheckMessageFailedEvent("ImageMessageCheck"))
                    }
                } else {
                    callback?.invoke(false, it.message() ?: "")
                }
            }, {
                callback?.invoke(false, it.message ?: "")
            }).let {
                compositeDisposable.add(it)
            }
    }
    // 视频审核-开始
    fun checkVideoStart(
        url: String?, callback: ((success: String?, errMsg: String) -> Unit)? = null
    ) {
        // A null url is sent as "". On 2xx the callback's first argument is the String body,
        // otherwise null.
        val request = CheckVideoStartRequest(url = url ?: "")
        apiService.checkVideoStart(request)
            .compose(ThreadTransformer())
            .subscribe({
                if (it.isSuccessResp()) {
                    callback?.invoke(it.body(), it.message() ?: "")
                } else {
                    callback?.invoke(null, it.message() ?: "")
                }
            }, {
                callback?.invoke(null, it.message ?: "")
            }).let {
                compositeDisposable.add(it)
            }
    }
    // 视频审核-轮询结果
    fun checkVideoResult(
        sid: String, callback: ((success: VideoCheckResponse?, errMsg: String) -> Unit)? = null
    ) {
        // Each call makes one request with no polling loop of its own, so repeated checks must be
        // scheduled by the caller. A null first argument means a non-2xx status or an error.
        apiService.checkVideoResult(sid)
            .compose(ThreadTransformer())
            .subscribe({
                if (it.isSuccessResp()) {
                    callback?.invoke(it.body(), it.message() ?: "")
                } else {
                    callback?.invoke(null, it.message() ?: "")
                }
            }, {
                callback?.invoke(null, it.message ?: "")
            }).let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Every field may be null and is passed through as given. The callback gets the body on 2xx,
     * otherwise null, so it cannot tell a failure from an empty body.
     */
    fun voiceConvertTxt(
        url: String? = null,
        text: String? = null,
        type: String? = null,
        callback: ((VoiceAnalysisResponse?) -> Unit)? = null
    ) {
        val request = VoiceAnalysisRequest(url, text, type)
        apiService.voiceConvertTxt(request)
            .compose(ThreadTransformer())
            .subscribe({
                if (it.isSuccessResp()) {
                    callback?.invoke(it.body())
                } else {
                    callback?.invoke(null)
                }
            }, {
                callback?.invoke(null)
            }).let {
                compositeDisposable.add(it)
            }
    }

    fun clickAudioMsg(
        url: String? = null,
        text: String? = null,
        type: String? = null,
    ) {
        // Reuses VoiceAnalysisRequest for the click report; the outcome and any error are
        // discarded.
        val request = VoiceAnalysisRequest(url, text, type)
        apiService.clickMsg(request)
            .compose(ThreadTransformer()).subscribe({}, {}).let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Returns the parsed body on 2xx, otherwise null, whether the cause was an error status or a
     * thrown exception.
     */
    fun taskFlowStart(request: TaskFlowStartRequest,callback:((TaskFlowStartResponse?)->Unit)? = null){
        apiService.taskFlowStart(request)
            .compose(ThreadTransformer())
            .subscribe({
                if (it.isSuccessResp()) {
                    callback?.invoke(it.body())
                } else {
                    callback?.invoke(null)
                }
            }, {
                callback?.invoke(null)
            }).let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Same contract as taskFlowStart, except the body is untyped.
     */
    fun taskFlowStop(request: TaskFlowStopRequest,callback:((Any?)->Unit)? = null){
        apiService.taskFlowStop(request)
            .compose(ThreadTransformer())
            .subscribe({
                if (it.isSuccessResp()) {
                    callback?.invoke(it.body())
                } else {
                    callback?.invoke(null)
                }
            }, {
                callback?.invoke(null)
            }).let {
                compositeDisposable.add(it)
            }
    }
    /**
     * Only the status code is checked: any 2xx gives true, even with an empty body. Non-2xx
     * statuses and thrown errors both give false.
     */
    fun systemReminder(
        id: Long?,
        text:String?,
        callback:((Boolean)->Unit)? = null
    ){
        apiService.systemReminder(id, text)
            .compose(ThreadTransformer())
            .subscribe({
                if (it.isSuccessResp()) {
                    callback?.invoke(true)
                } else {
                    callback?.invoke(false)
                }
            }, {
                callback?.invoke(false)
            }).let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Treats only codes 200 through 299 as success. For example, 204 counts as success and its
     * body is null, while 304 counts as failure.
     */
    private fun Response<*>.isSuccessResp() = code() in 200..299

    /**
     * clear() disposes every pending request so no callbacks run afterward, but it leaves the
     * container usable. A method called after destroy() therefore still sends its request and
     * tracks the new subscription.
     */
    fun destroy() {
        compositeDisposable.clear()
    }

}

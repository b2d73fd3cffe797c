/*
 * Runs a voice chat with an AI assistant and holds the chat list the screen shows. It loads the
 * chat settings and history, and checks whether a new round may start. sendChat drives each round:
 * it uploads the recording, turns it into text, checks that text, then calls sendSSE to stream the
 * reply, which is also handed to the text-to-speech helper. The chat items live in two lists,
 * earlier rounds and the current round; the view gets them through LiveData as a full list,
 * single-item updates or single-item removals. isChatting, chatId and sessionId are shared across
 * these steps, and onCleared disposes every stream that is still running.
 */
package com.melberix.lunar.viewmodel

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.melberix.cuupload.CuUpload
import cn.melberix.cuupload.UploadListener
import cn.melberix.cv.imview.entity.AudioInfo
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.AIChatHistoryResponse
import com.melberix.lunar.bean.AIChatMsgCheckRequest
import com.melberix.lunar.bean.AIChatMsgCheckResponse
import com.melberix.lunar.bean.AIChatStatus
import com.melberix.lunar.bean.AIChatVoiceAnalysisRequest
import com.melberix.lunar.bean.AIChatVoiceAnalysisResponse
import com.melberix.lunar.bean.GetAIChatConfigResponse
import com.melberix.lunar.bean.SaveAIChatHistoryRequest
import com.melberix.lunar.bean.SaveAIChatHistoryResponse
import com.melberix.lunar.bean.ai.AIChatReqParam
import com.melberix.lunar.bean.ai.AiChatRes
import com.melberix.lunar.bean.ai.AiParam
import com.melberix.lunar.bean.ai.ChatContent
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.SseService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.AIChatTxtToAudioHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.RequestPermissionHelperV2
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastNormal
import com.melberix.utils.util.CuActivityUtils
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.google.gson.Gson
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class AIChatViewModel : ViewModel() {

    /**
     * Built on first use, so no service is created until the first config, history, save or
     * recognition request.
     */
    private val mCommonService: CommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }

    /**
     * Made with createSse rather than create; sendSSE reads its response body line by line as a
     * stream.
     */
    private val mSseService: SseService by lazy {
        RetrofitManager.get().createSse(
            SseService::class.java
        )
    }

    /**
     * Receives stop before each new round and before status checks that show toasts, initSocket
     * once the config passes checkChatStatus, send for each streamed reply piece, and release in
     * onCleared.
     */
    private val aiChatTxtToAudioHelper: AIChatTxtToAudioHelper by lazy {
        AIChatTxtToAudioHelper()
    }

    /**
     * Endpoint handed to chatSse together with the trimmed access token and the request body.
     */
    private val CHAT_SSE_URL = "https://chat-stream.example/ai/chat/stream"

    /**
     * 会话 id (时间戳转成字符串)
     */
    private val sessionId: String = System.currentTimeMillis().toString()
    /**
     * Every subscription from sendChat and sendSSE is added here and disposed in onCleared;
     * entries are never removed before that, so the list grows by up to two per round.
     */
    private val disposables by lazy { ArrayList<Disposable>() }

    // 历史聊天记录
    private val aiHistoryChatData = mutableListOf<AIChatHistoryResponse.AIChatItem>()

    // 最近聊天记录
    private val aiRecentlyChatData = mutableListOf<AIChatHistoryResponse.AIChatItem>()

    /**
     * Set only by a successful history fetch; while it is false, switching to history starts a new
     * fetch.
     */
    private var isGetHistorySuccess = false
    /**
     * Lets getAIChatHistory decide, when its response arrives, whether to post the merged list
     * again.
     */
    private var isShowingHistory = false
    /**
     * Stays null until the config request succeeds with data; checkChatStatus refuses every round
     * while it is null.
     */
    var aiChatConfig: GetAIChatConfigResponse.AIChatConfig? = null
        private set

    /**
     * Counts rounds started in this ViewModel and is reset in onCleared; it feeds needSession, the
     * start-of-talk report and the speech helper.
     */
    private var chatId = 0

    /**
     * Set on the main thread in sendChat and cleared on an io thread by the reply stream, so reads
     * must see writes made on other threads.
     */
    @Volatile
    private var isChatting = false

    /**
     * Carries a whole new list for the view to replace its items with.
     */
    val aiChatSetDataLiveData =
        MutableLiveData<MutableList<AIChatHistoryResponse.AIChatItem>>()
    /**
     * Carries one item that was added or changed. The same object is posted again as its status
     * and text change.
     */
    val aiChatUpdateItemLiveData =
        MutableLiveData<AIChatHistoryResponse.AIChatItem>()
    /**
     * Carries an item the view should drop, such as a question whose recognition or check failed.
     */
    val aiChatRemoveItemLiveData =
        MutableLiveData<AIChatHistoryResponse.AIChatItem>()
    /**
     * True while the config request runs; both its success and failure paths set it back to false.
     */
    val loadingLiveData = MutableLiveData<Boolean>()

    /**
     * The activity comes from the context; when none is found, nothing happens. The navigation bar
     * is hidden only on devices that report one, and init applies the settings.
     */
    private fun hideNavBar(context: Context) {
        val mActivity = CuActivityUtils.getActivityByContext(context)
        mActivity?.let { activity ->
            val barConfig = ImmersionBar.with(activity)
            if (activity.hasNavigationBar) {
                barConfig.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            }
            barConfig.init()
        }
    }

    /**
     * 检测麦克风权限
     */
    fun checkPermission(activity: Activity, function: (() -> Unit)? = null) {
        // Runtime permissions start at API 23, so older systems run the action straight away with
        // no dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            function?.invoke()
            return
        }
        val permission = mutableListOf<String>().apply {
            add(Manifest.permission.RECORD_AUDIO)
        }.toTypedArray()
        // Only RECORD_AUDIO is passed, so all three text helpers take their microphone branch
        // here.
        RequestPermissionHelperV2.requestPermission(
            context = activity,
            permissions = permission,
            getPermissionTitle(permission),
            getPermissionContent(permission),
            getSetTitle(permission)
        ) {
            // The bar is hidden again after the permission flow whatever the result. The action
            // runs only when the callback reports a grant.
            hideNavBar(activity)
            if (it) {
                function?.invoke()
            }
        }
    }

    /**
     * 获取权限对应提示语TITLE
     */
    private fun getPermissionTitle(permissions: Array<String>): String {
        // The texts are picked by the first permission alone. An empty array, or a permission no
        // branch lists, falls back to the same short word.
        if (permissions.isEmpty()) {
            return "麦克风"
        }
        return when (permissions.first()) {
            Manifest.permission.CAMERA -> {
                "相机权限使用说明"
            }

            Manifest.permission.RECORD_AUDIO -> {
                "麦克风权限使用说明"
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES -> {
                "相册权限使用说明"
            }

            else -> {
                "麦克风"
            }
        }
    }

    /**
     * 获取权限对应提示语CONTENT
     */
    private fun getPermissionContent(permissions: Array<String>): String {
        // Same choice as getPermissionTitle: only the first entry counts, and empty or unknown
        // input gets the fallback word.
        if (permissions.isEmpty()) {
            return "麦克风"
        }
        return when (permissions.first()) {
            Manifest.permission.CAMERA -> {
                "当您在使用APP时，会在录制视频打卡、使用摄像头积木、扫一扫时访问摄像头（相机）权限。不授权上述权限不影响APP其他功能使用"
            }

            Manifest.permission.RECORD_AUDIO -> {
                "当您在使用APP时，会在录制视频打卡、使用录音积木时访问麦克风权限。不授权上述权限不影响APP其他功能使用"
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES -> {
                "当您在使用APP时，会在上传图片时使用存储权限。不授权上述权限不影响APP其他功能使用"
            }

            else -> {
                "麦克风"
            }
        }
    }

    /**
     * 获取权限对应提示语Set
     */
    private fun getSetTitle(permissions: Array<String>): String {
        // Gives the text that points the user to the system settings, chosen by the first
        // permission in the same way as the title and content.
        if (permissions.isEmpty()) {
            return "麦克风"
        }
        return when (permissions.first()) {
            Manifest.permission.CAMERA -> {
                "请到设置中开启相机权限"
            }

            Manifest.permission.RECORD_AUDIO -> {
                "请到设置中开启麦克风权限"
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_IMAGES -> {
                "请到设置中开启读写权限"
            }

            else -> {
                "麦克风"
            }
        }
    }

    /**
     * Rebuilds and posts the whole list each time it is called. Request items of the current round
     * get their send-time flag set to match the mode, so they show a time only in history mode.
     */
    fun switchHistoryChat(isHistory: Boolean) {
        isShowingHistory = isHistory
        if (isHistory && !isGetHistorySuccess) {
            getAIChatHistory()
        }
        // The list is built from what aiHistoryChatData holds right now. A fetch started above
        // fills it later and posts the list again if history is still shown. History items always
        // come before the recent round.
        val data = mutableListOf<AIChatHistoryResponse.AIChatItem>()
        if (isHistory) {
            data.addAll(aiHistoryChatData)
        }
        // sendTime显示标识
        changeCurrentChatSendTime(isHistory)
        data.addAll(aiRecentlyChatData)
        aiChatSetDataLiveData.postValue(data)
    }

    /**
     * Loading is shown before the request. ThreadScheduler decides which threads the callbacks run
     * on, so postValue is used.
     */
    fun getAIChatConfig() {
        loadingLiveData.postValue(true)
        mCommonService.getAIChatConfig()
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<GetAIChatConfigResponse>() {
                override fun onSuccess(response: GetAIChatConfigResponse?) {
                    if (response?.success == true) {
                        aiChatConfig = response.data
                    }

                    aiChatConfig = response?.data
                    // checkChatStatus is called with its defaults, so a missing config, zero usage
                    // or empty token shows a toast and leaves the speech socket closed.
                    if (checkChatStatus()) {
                        aiChatTxtToAudioHelper.initSocket(response?.data?.accessToken)
                    }
                    loadingLiveData.postValue(false)
                    // Reports the view count, or 0 when the config is absent, and whether today's
                    // usage count is exactly 0.
                    SensorsCustomReport.reportAiTalkPageVisit(
                        aiChatConfig?.viewNumber ?: 0,
                        aiChatConfig?.usageCount == 0
                    )
                    CMLog.createCustomLog()
                        .addIndex("data", GsonUtil.parseGson(data = aiChatConfig))
                        .addIndex("from", "AIChatViewModel#getAIChatConfig")
                        .commitLogAndException(
                            tag = "AI聊天对话",
                            msg = "获取AI配置成功"
                        )
                }

                // aiChatConfig keeps its old value here, null on first load, so later
                // checkChatStatus calls refuse new rounds. Network errors take this same path.
                override fun onFailure(code: String?, msg: String?) {
                    loadingLiveData.postValue(false)
                    CMLog.createCustomLog()
                        .addIndex("code", code)
                        .addIndex("msg", msg)
                        .addIndex("from", "AIChatViewModel#getAIChatConfig")
                        .commitLogAndException(
                            tag = "AI聊天对话",
                            msg = "获取AI配置失败"
                        )
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    //===================== 以下为保存历史记录 ================

    /**
     * 保存聊天历史
     */
    private fun saveAIChatHistory(requestBean: SaveAIChatHistoryRequest) {
        // Nothing is done with a successful result, and no request is retried; a failure is only
        // logged. The chat list never waits for this call.
        mCommonService.saveAIChatHistory(requestBean)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<SaveAIChatHistoryResponse>() {
                override fun onSuccess(response: SaveAIChatHistoryResponse?) {
                }

                override fun onFailure(code: String?, msg: String?) {
                    CMLog.createCustomLog()
                        .addIndex("code", code)
                        .addIndex("msg", msg)
                        .addIndex("from", "AIChatViewModel#saveAIChatHistory")
                        .commitLogAndException(
                            tag = "AI聊天对话",
                            msg = "存储ai对话失败"
                        )
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }

    /**
     * 获取聊天历史
     */
    fun getAIChatHistory() {
        // Replaces the loaded history; on failure the flags stay as they were, so the next switch
        // to history tries again.
        mCommonService.getAIChatHistory()
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<AIChatHistoryResponse>() {
                override fun onSuccess(response: AIChatHistoryResponse?) {
                    isGetHistorySuccess = true
                    aiHistoryChatData.clear()
                    response?.data?.let { data ->
                        for (item in data) {
                            // Items from the server are marked finished, so the view shows no
                            // loading state for them.
                            item.status = AIChatStatus.SUCCESS
                            if (AIChatHistoryResponse.AIChatItem.ChatType
                                    .fromType(item.chatAttribute) ==
                                AIChatHistoryResponse.AIChatItem.ChatType.CHAT_TXT_REQUEST
                            ) {
                                item.isNeedShowSendTime = true
                            }
                            // Inserting each item at index 0 reverses the server order: a response
                            // of [a, b, c] is stored as [c, b, a].
                            aiHistoryChatData.add(0, item)
                        }
                    }
                    // The list is posted again only if the user is still in history mode when the
                    // response arrives.
                    if (isShowingHistory) {
                        switchHistoryChat(true)
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    CMLog.createCustomLog().addIndex("code", code)
                        .addIndex("msg", msg)
                        .addIndex("from", "AIChatViewModel#getAIChatHistory")
                        .commitLogAndException(
                            tag = "AI聊天对话",
                            msg = "获取ai对话历史记录失败"
                        )
                }

                override fun onNetError(code: String?, msg: String?) {
                    onFailure(code, msg)
                }
            })
    }
    //===================== end ================

    //===================== 以下为录音请求 ================

    /**
     * 取配置中设置提示语
     */
    private fun getRemindTxt(): String {
        // Used both for the usage-limit toast and for one recognition result code, so both show
        // the same text.
        return aiChatConfig?.remindText ?: "今天和小助手聊了很多啦，明天再来吧"
    }

    /**
     * Callers are expected to have passed checkChatStatus first. This method sets isChatting but
     * does not check it.
     */
    fun sendChat(audioInfo: AudioInfo, isLocal: Boolean) {
        // 先关闭掉TTS播放
        aiChatTxtToAudioHelper.stop()

        isChatting = true
        // The first round after creation makes chatId 1, which sendSSE uses to send needSession as
        // false; later rounds send true.
        chatId += 1
        // sendTime显示标识
        changeCurrentChatSendTime(true)

        // The flags on the previous round are set to true before it moves into history, so its
        // questions keep their send time there. The current round then starts empty.
        aiHistoryChatData.addAll(aiRecentlyChatData)
        aiRecentlyChatData.clear()

        val voiceRequest = AIChatHistoryResponse.AIChatItem(
            chatAttribute = AIChatHistoryResponse.AIChatItem
                .ChatType.CHAT_TXT_REQUEST.value,
            sendTime = (System.currentTimeMillis() / 1000),
            isLocal = isLocal,
            status = AIChatStatus.LOADING
        )
        aiRecentlyChatData.add(voiceRequest)
        // Set with value rather than posted, so the loading bubble shows at once. This requires a
        // main-thread caller.
        aiChatUpdateItemLiveData.value = voiceRequest
        /**
         * 1. 先上传七牛云并录音转文本
         * 2. 敏感词校验
         * 3. 调AI大模型
         * 4. 转语音TTS
         */
        val observable = uploadVoiceToQiNiu(audioInfo)
            .flatMap { voiceConvertTxt(it) }
            .flatMap { aiChatMsgCheck(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The chain runs on io and is observed on the main thread, which is why these callbacks
        // use value directly. Each step turns its failure into a Throwable whose message the error
        // callback shows as a toast.
        val disposable = observable.subscribe({
            // 录音转文本成功显示
            voiceRequest.status = AIChatStatus.SUCCESS
            voiceRequest.content = it
            aiChatUpdateItemLiveData.value = voiceRequest
            // 存录音转文本信息
            saveAIChatHistory(
                SaveAIChatHistoryRequest(
                    chatAttribute = AIChatHistoryResponse
                        .AIChatItem.ChatType.CHAT_TXT_REQUEST.value,
                    status = 0,
                    content = it,
                    sourceUrl = audioInfo.voiceUrl,
                    sessionId = sessionId
                )
            )

            // Runs only after the question has been recognised and passed the check. isChatting
            // stays true until the reply stream ends or fails.
            sendSSE(text = it)
        }, {
            // 移除上个提问(录音转文本)
            aiRecentlyChatData.remove(voiceRequest)
            // The removed item is the loading question added above, so no answer bubble is ever
            // left for a failed question.
            aiChatRemoveItemLiveData.postValue(voiceRequest)
            toastNormal(it.message)
            isChatting = false
        })
        disposables.add(disposable)
    }

    /**
     * 上传语音文件到七牛云
     */
    private fun uploadVoiceToQiNiu(audioInfo: AudioInfo): Observable<AudioInfo> {
        // Wraps the listener-based upload in an Observable that emits once or fails once.
        return Observable.create { emitter ->
            CuUpload().uploadAudio(
                File(audioInfo.voiceUrl ?: run {
                    // A recording with no local path fails at once. The upload is never started,
                    // and return@create leaves the create block.
                    emitter.onError(Throwable("语音发送失败, 请重试"))
                    CMLog.createCustomLog()
                        .addIndex("data", GsonUtil.parseGson(data = audioInfo))
                        .addIndex("from", "AIChatViewModel#uploadVoiceToQiNiu")
                        .commitLogAndException(
                            tag = "AI聊天对话",
                            msg = "上传音频到七牛云失败，原因：没有音频数据"
                        )
                    return@create
                }),
                object : UploadListener {
                    override fun uploadCancel() {
                        // A cancelled upload and a failed upload give the user the same message
                        // and differ only in the log text.
                        emitter.onError(Throwable("语音发送失败, 请重试"))
                        CMLog.createCustomLog()
                            .addIndex("data", GsonUtil.parseGson(data = audioInfo))
                            .addIndex("from", "AIChatViewModel#uploadVoiceToQiNiu")
                            .commitLogAndException(
                                tag = "AI聊天对话",
                                msg = "上传音频到七牛云失败，原因：取消发送"
                            )
                    }

                    override fun uploadFailure() {
                        emitter.onError(Throwable("语音发送失败, 请重试"))
                        CMLog.createCustomLog()
                            .addIndex("data", GsonUtil.parseGson(data = audioInfo))
                            .addIndex("from", "AIChatViewModel#uploadVoiceToQiNiu")
                            .commitLogAndException(
                                tag = "AI聊天对话",
                                msg = "上传音频到七牛云失败"
                            )
                    }

                    override fun uploadProgressChange(progress: Int) {
                    }

                    // The local path is overwritten with the uploaded URL on the same object.
                    // Recognition then uses it, and sendChat saves it as sourceUrl.
                    override fun uploadSuccess(url: String) {
                        audioInfo.voiceUrl = url
                        emitter.onNext(audioInfo)
                        emitter.onComplete()
                    }
                }
            )
        }
    }

    /**
     * 语音转文字
     */
    private fun voiceConvertTxt(audioInfo: AudioInfo): Observable<String> {
        // Turns the callback-based request into one emission for the flatMap chain.
        return Observable.create { emitter ->
            mCommonService.voiceConvertTxt(
                AIChatVoiceAnalysisRequest(
                    voiceFormat = audioInfo.voiceFormat,
                    voiceUrl = audioInfo.voiceUrl
                )
            ).compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<AIChatVoiceAnalysisResponse>() {
                    override fun onSuccess(response: AIChatVoiceAnalysisResponse?) {
                        val data = response?.data
                        val text = data?.text
                        // Only result 1 with non-empty text goes on. Result 1 with empty text, a
                        // null body and any other code except 3 all give the retry message.
                        if (data?.result == 1 && !text.isNullOrEmpty()) {
                            emitter.onNext(text)
                            emitter.onComplete()
                        } else if (data?.result == 3) {
                            // Result 3 ends the round with the configured reminder text rather
                            // than the retry message.
                            emitter.onError(Throwable(getRemindTxt()))
                            CMLog.createCustomLog()
                                .addIndex("data", GsonUtil.parseGson(data = data))
                                .addIndex("from", "AIChatViewModel#voiceConvertTxt")
                                .commitLogAndException(
                                    tag = "AI聊天对话",
                                    msg = "语音转文字失败"
                                )
                        } else {
                            emitter.onError(Throwable("未识别到语音，请重试"))
                            CMLog.createCustomLog()
                                .addIndex("data", GsonUtil.parseGson(data = data))
                                .addIndex("from", "AIChatViewModel#voiceConvertTxt")
                                .commitLogAndException(
                                    tag = "AI聊天对话",
                                    msg = "语音转文字失败"
                                )
                        }
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        // Server failures and network errors give the same message the user sees
                        // for unrecognised speech.
                        emitter.onError(Throwable("未识别到语音，请重试"))
                        CMLog.createCustomLog()
                            .addIndex("code", code)
                            .addIndex("msg", msg)
                            .addIndex("from", "AIChatViewModel#voiceConvertTxt")
                            .commitLogAndException(
                                tag = "AI聊天对话",
                                msg = "语音转文字失败"
                            )
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        onFailure(code, msg)
                    }
                })
        }
    }

    /**
     * 敏感词校验
     */
    private fun aiChatMsgCheck(text: String): Observable<String> {
        // Passes the recognised text on unchanged when the check's result is 0.
        return Observable.create { emitter ->
            mCommonService.aiChatMsgCheck(
                information = AIChatMsgCheckRequest(content = text)
            ).compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<AIChatMsgCheckResponse>() {
                    override fun onSuccess(response: AIChatMsgCheckResponse?) {
                        response?.data?.let {
                            var sensitive = ""
                            // Any non-zero checkResult blocks the round. The text is kept only so
                            // it can be reported as the flagged content.
                            if (it.checkResult != 0) {
                                sensitive = text
                                emitter.onError(Throwable("语音含敏感信息，发送失败"))
                                CMLog.createCustomLog()
                                    .addIndex("data", GsonUtil.parseGson(data = it))
                                    .addIndex("from", "AIChatViewModel#aiChatMsgCheck")
                                    .commitLogAndException(
                                        tag = "AI聊天对话",
                                        msg = "敏感词校验失败，原因：语音含敏感信息"
                                    )
                            } else {
                                emitter.onNext(text)
                                emitter.onComplete()
                            }
                            // Runs for both outcomes. For example, with checkResult 2 and chatId 3
                            // it reports a sensitive start with the text; with 0 it reports empty
                            // content.
                            SensorsCustomReport.reportAiTalkStart(
                                isSensitiveWord = it.checkResult != 0,
                                sensitiveContent = sensitive,
                                talkNumber = chatId
                            )
                        } ?: run {
                            // A response without data fails with the retry message and sends no
                            // start-of-talk report.
                            emitter.onError(Throwable("未识别到语音，请重试"))
                            CMLog.createCustomLog()
                                .addIndex("from", "AIChatViewModel#aiChatMsgCheck")
                                .commitLogAndException(
                                    tag = "AI聊天对话",
                                    msg = "敏感词校验失败，原因：返回数据为空"
                                )
                        }
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        emitter.onError(Throwable("未识别到语音，请重试"))
                        CMLog.createCustomLog()
                            .addIndex("code", code)
                            .addIndex("msg", msg)
                            .addIndex("from", "AIChatViewModel#aiChatMsgCheck")
                            .commitLogAndException(
                                tag = "AI聊天对话",
                                msg = "敏感词校验失败"
                            )
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        onFailure(code, msg)
                    }
                })
        }
    }
    //===================== end ================

    /**
     * 查看聊天状态，如有异常提示及日志
     */
    fun checkChatStatus(
        isToast: Boolean = false,
        context: Context? = null
    ):
        Boolean {
        // Only the isToast path stops speech playback and, when a context is given, checks the
        // network first.
        if (isToast) {
            // 先关掉TTS播放
            aiChatTxtToAudioHelper.stop()
            // 网络异常，阻止开始录音
            if (context != null && !NetworkHelper.isConnect(context)) {
                toastNormal("网络连接异常,请重试~")
                return false
            }
        }
        // 无配置信息，阻止开始录音
        if (aiChatConfig == null) {
            // The checks run in a fixed order and stop at the first failure, so only one toast
            // shows: missing config, then limit or token, then a round in progress.
            toastNormal("获取配置信息失败, 请退出重试~")
            return false
        }
        // 今日聊天次数为0，token不存在，阻止开始录音
        if (aiChatConfig?.usageCount == 0 || aiChatConfig?.accessToken.isNullOrEmpty()) {
            // A usage count of 0 or an empty access token both show the reminder text, even when a
            // round is also running.
            toastNormal(getRemindTxt())
            return false
        }
        // Returns true only after every earlier check has passed and no round is running.
        if (isChatting) {
            toastNormal("正在聊天中~")
            return false
        }
        return true
    }

    /**
     * 同步切换聊天记录中暂存
     */
    private fun changeCurrentChatSendTime(isHistory: Boolean) {
        // Only request items change; reply items never show a send time.
        for (item in aiRecentlyChatData) {
            if (AIChatHistoryResponse.AIChatItem.ChatType
                    .fromType(item.chatAttribute) ==
                AIChatHistoryResponse.AIChatItem.ChatType.CHAT_TXT_REQUEST
            ) {
                item.isNeedShowSendTime = isHistory
            }
        }
    }

    /**
     * Releases speech and stops every open upload, recognition and reply stream, so no callback
     * writes to this ViewModel's lists afterwards.
     */
    override fun onCleared() {
        aiChatTxtToAudioHelper.release()
        for (disposable in disposables) {
            disposable.dispose()
        }
        disposables.clear()
        isChatting = false
        chatId = 0
        super.onCleared()
    }

    //===================== 以下为AI请求 ================
    @SuppressLint("CheckResult")
    private fun sendSSE(text: String) {
        // Added before the request starts, so the view shows a loading reply bubble while it waits
        // for the first piece.
        val textResponse = AIChatHistoryResponse.AIChatItem(
            chatAttribute = AIChatHistoryResponse
                .AIChatItem.ChatType.CHAT_TXT_RESPONSE.value,
            sendTime = (System.currentTimeMillis() / 1000),
            status = AIChatStatus.LOADING
        )
        aiRecentlyChatData.add(textResponse)
        aiChatUpdateItemLiveData.value = textResponse

        val paramObj = AiParam("YOUR_AI_SCENE_ID")
        // The user id is a string converted with toInt, which throws if it is not a decimal number
        // that fits in an Int.
        val contentObj = ChatContent(text, MelbeRixHelper.userId.toInt())
        // True from the second round onward: chatId 1 gives false, chatId 2 gives true.
        val stream = chatId > 1
        val body = AIChatReqParam(
            aiParams = paramObj,
            aiType = 4,
            businessLine = 8,
            needSession = stream,
            chatContent = contentObj
        )
        // Holds the first streamed piece; its reply, record and content ids go into the save
        // request.
        var aiRes: AiChatRes? = null
        val token = aiChatConfig?.accessToken ?: ""

        val sbLocal = StringBuilder(128)
        // An empty token is sent when no config is loaded. Both subscribeOn and observeOn use io,
        // so the handlers below run off the main thread and use postValue.
        val aiChatObservable = mSseService.chatSse(CHAT_SSE_URL, token.trim(), body)
            .flatMap { responseBody ->
                Observable.create { emitter: ObservableEmitter<AiChatRes> ->
                    parseSSE(responseBody, emitter)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
        // Pieces arrive one at a time on one io thread, so sbLocal is never appended to by two
        // threads at once.
        val disposable = aiChatObservable.subscribe({
            // Every piece that is not the end piece adds its reply text; the bubble always shows
            // the full text so far. For example, pieces "Hi" and " there" show "Hi", then "Hi
            // there".
            if (it.isEnd != true) {
                textResponse.status = AIChatStatus.SUCCESS
                sbLocal.append(it.reply)

                textResponse.content = sbLocal.toString()

                aiChatUpdateItemLiveData.postValue(textResponse)

                // Each piece goes to speech as it arrives, tagged with this round's chatId and the
                // session id.
                aiChatTxtToAudioHelper.send(it, chatId, sessionId)

                if (aiRes == null) {
                    aiRes = it
                }
            } else {
                // The end piece frees the next round and saves the reply with status 1. An empty
                // reply is not saved.
                isChatting = false
                sbLocal.clear()
                // 存AI回复文本信息
                val content = textResponse.content
                if (!content.isNullOrEmpty()) {
                    saveAIChatHistory(
                        SaveAIChatHistoryRequest(
                            chatAttribute = AIChatHistoryResponse
                                .AIChatItem.ChatType.CHAT_TXT_RESPONSE.value,
                            status = 1,
                            content = content,
                            replyId = aiRes?.replyId,
                            recordId = aiRes?.recordId?.toString(),
                            contentId = aiRes?.contentId?.toString(),
                            sessionId = sessionId
                        )
                    )
                }
            }
        }, {
            // A failed stream also frees the next round. Any text already shown is saved with
            // status 2, and nothing is saved when no piece arrived.
            isChatting = false
            val content = textResponse.content
            if (!content.isNullOrEmpty()) {
                saveAIChatHistory(
                    SaveAIChatHistoryRequest(
                        chatAttribute = AIChatHistoryResponse
                            .AIChatItem.ChatType.CHAT_TXT_RESPONSE.value,
                        status = 2,
                        content = content,
                        replyId = aiRes?.replyId,
                        recordId = aiRes?.recordId?.toString(),
                        contentId = aiRes?.contentId?.toString(),
                        sessionId = sessionId
                    )
                )
            }
            CMLog.createCustomLog()
                .addIndex("error", GsonUtil.parseGson(data = it))
                .addIndex("from", "AIChatViewModel#sendSSE")
                .commitLogAndException(
                    tag = "AI聊天对话",
                    msg = "SSE流推流失败"
                )
        }, {
            // Normal completion clears the busy flag too, which covers a stream that closes
            // without an end piece.
            isChatting = false
        })
        disposables.add(disposable)
    }

    /**
     * Runs inside Observable.create on an io thread and blocks there until the body stream closes.
     * use closes the reader and the body's stream on every exit.
     */
    private fun parseSSE(body: ResponseBody, emitter: ObservableEmitter<AiChatRes>) {
        try {
            BufferedReader(InputStreamReader(body.byteStream())).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    // The null case cannot happen here because the loop has already compared the
                    // line with null.
                    val res = line ?: continue
                    // Lines without the data prefix, such as blank lines or event lines, are
                    // skipped.
                    if (!res.startsWith("data:")) continue
                    // For example, a line reading data: {"reply":"Hi"} becomes the JSON text
                    // {"reply":"Hi"} after the prefix is cut off and spaces are trimmed.
                    val aiJson = res.substring("data:".length).trim()
                    val aiBean = Gson().fromJson(aiJson, AiChatRes::class.java)
                    emitter.onNext(aiBean)
                }
            }
            // Reaching the end of the stream completes the Observable. sendSSE's completion
            // handler then clears isChatting.
            emitter.onComplete()
        } catch (e: Exception) {
            // Read errors and JSON parse errors both end the stream through onError, which sendSSE
            // logs and treats as a failed reply.
            emitter.onError(e)
        }
    }
    //===================== end ================
}

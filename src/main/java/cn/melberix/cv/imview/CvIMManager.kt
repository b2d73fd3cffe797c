/*
 * Keeps one process-wide object that sets up and coordinates an instant-messaging chat panel
 * between a user and a teacher. init wires the IM client, a message cache, an HTTP API helper, an
 * upload config and a message receiver. sendIMOnline then fetches a token and teacher details, and
 * parseTeacherResponse builds the sending helper. login connects to IM or, when the course service
 * has expired, only loads history. showIMView creates or reuses one weakly held chat view and
 * attaches callbacks that route back into this object. Shared mutable state such as teacherInfo,
 * imState, unreadMsgCount and the pending-message queue lives here, and destroy resets it so init
 * can run again.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.IMCallStatus
import cn.melberix.cv.imview.entity.CallInfo
import cn.melberix.cv.imview.entity.msg.SnapShotInfo
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import cn.melberix.cuupload.CuUploadConfig
import cn.melberix.cv.imview.data.IMAppInfo
import cn.melberix.cv.imview.data.IMCourseInfo
import cn.melberix.cv.imview.data.IMNetworkConfig
import cn.melberix.cv.imview.data.IMOtherConfig
import cn.melberix.cv.imview.entity.IMConfig
import cn.melberix.cv.imview.entity.IMViewType
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.entity.SendStatus
import cn.melberix.cv.imview.entity.StepDataInfo
import cn.melberix.cv.imview.entity.TeacherInfo
import cn.melberix.cv.imview.entity.event.ClickVideoEvent
import cn.melberix.cv.imview.entity.event.PermissionRequestEvent
import cn.melberix.cv.imview.entity.event.ScreenShotEvent
import cn.melberix.cv.imview.entity.msg.AudioMessage
import cn.melberix.cv.imview.entity.msg.send.SendMessage
import cn.melberix.cv.imview.helper.IMStateSpec
import cn.melberix.cv.imview.helper.MessageCache
import cn.melberix.cv.imview.helper.PlayerHelper
import cn.melberix.cv.imview.helper.PopupHelper
import cn.melberix.cv.imview.helper.ReceiveHelper
import cn.melberix.cv.imview.helper.RequestHelper
import cn.melberix.cv.imview.helper.SendHelper
import cn.melberix.cv.imview.helper.SensorTracker
import cn.melberix.cv.imview.helper.ToastHelper
import cn.melberix.cv.imview.http.ApiHelper
import cn.melberix.cv.imview.http.model.HistoryMessage
import cn.melberix.cv.imview.http.model.IMToken
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.imview.http.request.TaskFlowStartRequest
import cn.melberix.cv.imview.http.request.TaskFlowStopRequest
import cn.melberix.cv.imview.http.resp.TaskFlowStartResponse
import cn.melberix.cv.imview.listener.IMLogEventListener
import cn.melberix.cv.imview.listener.IMScreenShotListener
import cn.melberix.cv.imview.listener.IMVideoClickListener
import cn.melberix.cv.imview.listener.OnIMDataChangeListener
import cn.melberix.cv.imview.listener.OnPermissionInterceptorListener
import cn.melberix.cv.imview.listener.OnSensorTrackerEventListener
import cn.melberix.cv.imview.listener.messagecheck.VideoMessageCheck
import cn.melberix.cv.imview.ui.CvIMView
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent
import cn.melberix.cv.imview.util.convert
import com.melberix.im.IMClient
import com.melberix.im.engine.IMEngine
import com.melberix.im.listener.IMConnectionListener
import com.melberix.im.listener.IMPresenceListener
import com.luck.picture.lib.engine.VideoPlayerEngine
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException

object CvIMManager {

    /**
     * Created lazily on the main looper by startTimeoutMonitor; destroy removes its pending posts
     * and drops it.
     */
    private var handler: Handler? = null

    /**
     * Built on first use and reused for every presence subscription, so repeated subscribe calls
     * pass the same listener instance.
     */
    private val imPresenceListener: IMPresenceListener by lazy { PresenceListenerFactory() }

    /**
     * Read from the chat view currently held, so it is null before showIMView has built one, after
     * the view has been collected, or after destroy.
     */
    val context: Context?
        get() = imViewRef?.get()?.context

    /**
     * 初始化
     * @param application
     * @param engine IM数据层
     * @param courseInfo 课程信息
     * @param networkConfig
     */
    fun init(
        application: Application,
        engine: IMEngine,
        courseInfo: IMCourseInfo,
        networkConfig: IMNetworkConfig,
        appInfo: IMAppInfo,
        uploadUrl: String,
        imOtherConfig: IMOtherConfig = IMOtherConfig(),
        imViewType: IMViewType = IMViewType.OLD,
        isYoungerAgeUser: Boolean = false
    ) {
        this.isYoungerAgeUser = isYoungerAgeUser
        Tracker.track(TrackerEvent.Init, CourseInfoTrack(courseInfo))
        this.appInfo = appInfo
        this.courseInfo = courseInfo
        this.imOtherConfig = imOtherConfig
        this.imViewType = imViewType
        // Any listener from an earlier init is detached from IMClient first, so calling init twice
        // does not leave two connection listeners registered.
        onConnectedListener?.let { IMClient.removeConnectionListener(it) }
        onConnectedListener = CvIMConnectionListener()
        // The cache reports additions, removals and clears through these callback objects; a new
        // cache is built on each init and replaces the previous one.
        messageCache = MessageCache(AddDataCallback, RemoveDataCallback, ClearDataCallback)
        // Creates the player only when none exists, so a player made earlier (for example through
        // getAudioPlayer) survives repeated init calls.
        initAudioPlayer()

        IMClient.init(application, engine)
        // The non-null assertion cannot fail because the listener was assigned just above; it is
        // added only after IMClient.init has run.
        IMClient.addConnectionListener(onConnectedListener!!)

        // RequestHelper wraps this ApiHelper and is stored separately so destroy can release it.
        apiHelper = ApiHelper(networkConfig, courseInfo, imViewType).apply {
            requestHelper = RequestHelper(this)
        }
        CuUploadConfig.Builder()
            .setBaseUrl(uploadUrl)
            .setInterceptors(networkConfig.interceptors)
            .setProjectName(networkConfig.serverEnv)
            .build()

        // On a first init, or after destroy, imToken is null, so the receiver starts without an IM
        // id; sendIMOnline fills receiveHelper.imId once the token arrives.
        initReceiver()
        initialized = true
        // Checking isRegistered first avoids the exception EventBus throws when the same
        // subscriber registers twice, which a repeated init would otherwise cause.
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 低龄用户
     */
    var isYoungerAgeUser: Boolean = false
        private set

    /**
     * 当前语音/视频通话状态，由通话模块同步过来
     */
    var callStatus: IMCallStatus? = null
        private set

    /**
     * The property's own setter is private, so outside callers change the status only through this
     * method; null clears it.
     */
    fun setCallStatus(status: IMCallStatus?) {
        callStatus = status
    }

    /**
     * 发送语音/视频通话消息
     */
    fun sendCallMessage(type: MessageType, callInfo: CallInfo) {
        // Does nothing until parseTeacherResponse has created sendHelper, and nothing after
        // destroy.
        sendHelper?.sendCallMessage(type, callInfo)
    }

    /**
     * 回复老师的截屏请求（状态、截图地址）
     */
    fun sendSnapShotMessage(info: SnapShotInfo) {
        sendHelper?.sendSnapShotMessage(info)
    }

    /**
     * 收到音频提示消息时回调
     */
    internal var playTipAudioCallback: (() -> Unit)? = null

    fun setPlayTipAudioCallback(callback: (() -> Unit)?) {
        playTipAudioCallback = callback
    }

    fun reset() {
        // Has no effect when no chat view is held.
        imViewRef?.get()?.reset()
    }

    fun getIMOtherConfig(): IMOtherConfig? = imOtherConfig

    fun isNewUIModel(): Boolean = imViewType == IMViewType.NEW

    private fun initReceiver() {
        // Any previous receiver is released before a new one is built, so only one ReceiveHelper
        // handles incoming messages at a time.
        receiveHelper?.release()
        receiveHelper = ReceiveHelper(imToken?.imId, ReceiveMessageCallback, ReceiveRecallCallback)
    }

    private var imViewType = IMViewType.OLD

    private var imOtherConfig: IMOtherConfig? = null

    /**
     * Held weakly so this long-lived object does not keep the view, and through it its Context,
     * alive; every use goes through get() and tolerates null.
     */
    internal var imViewRef: WeakReference<CvIMView>? = null

    internal var onIMDataChangeListener: OnIMDataChangeListener? = null
    private var onConnectedListener: IMConnectionListener? = null
    private var onPermissionInterceptorListener: OnPermissionInterceptorListener? = null
    internal var iMScreenShotListener: IMScreenShotListener? = null
    private var imVideoClickListener: IMVideoClickListener? = null

    var albumVideoPlayerEngine: VideoPlayerEngine<*>? = null

    var appInfo: IMAppInfo? = null
        internal set
    internal var courseInfo: IMCourseInfo? = null
    var teacherInfo: TeacherInfo? = null
        internal set
    internal var quickReplies: List<TeacherResponse.QuickReply>? = null

    /**
     * When the response, its id list or a platform-1 entry is missing, receiverId falls back to
     * "0"; for example entries (platform 0, "a") and (platform 1, "b") give "b". Name and other
     * fields default through the null-safe reads, with name becoming an empty string.
     */
    internal fun parseTeacherResponse(response: TeacherResponse?) {
        // 取platform为1的IM账号作为会话对象
        val receiverId =
            response?.imIdList?.find { it?.platform == 1 }?.imId ?: "0"
        // The teacher is marked ONLINE on every parse, and the same TeacherInfo object is shared
        // with apiHelper and sendHelper, so later changes to its state are seen by all three.
        val info = TeacherInfo(
            name = response?.name ?: "",
            teacherId = response?.teacherId,
            avatar = response?.avatar,
            classId = response?.classId,
            className = response?.className,
            noOperationTimeLimit = response?.noOperationTimeLimit,
        ).apply { state = OnlineStatus.ONLINE }
        teacherInfo = info
        quickReplies = response?.quickReplies
        apiHelper?.teacherInfo = info

        // SendHelper is built only once; later responses update its existing IMConfig in place,
        // keeping the helper's other state and its callback wiring.
        if (sendHelper == null) {
            val imConfig = IMConfig(
                receiverId,
                courseInfo?.userId ?: "",
                courseInfo?.termId ?: ""
            )
            sendHelper =
                SendHelper(imConfig, apiHelper, CvIMManagerTeacherMessageHandler).apply {
                    // The lambda reads this object's callback at call time, so a callback set
                    // later through setStepDataInfoCallback is still used.
                    onStepDataInfoCallback = { this@CvIMManager.onStepDataInfoCallback?.invoke() }
                }
        } else {
            sendHelper?.iMConfig?.apply {
                targetId = receiverId
                userId = courseInfo?.userId ?: ""
                termId = courseInfo?.termId ?: ""
            }
        }
        sendHelper?.teacherInfo = info
        // A missing count resets the unread badge to 0 rather than keeping the old value.
        unreadMsgCount = response?.unreadCount ?: 0

        response?.let { Tracker.track(TrackerEvent.GotTeacherInfo, CvIMManagerTeacherInfoTrack(it)) }
    }

    var unreadMsgCount = 0
        internal set

    internal fun onUnreadCountChange(count: Int, clean: Boolean = false) {
        onIMDataChangeListener?.onUnreadCountChange(count)
        onIMDataChangeListener?.onUnreadCountChange(count, clean)
    }

    /**
     * Holds outgoing messages that failed to upload, pass checks, send or save, collected while a
     * full history reload replaces the cache; getMessagesWithNotSend drains it.
     */
    internal var notSendMessages: Queue<Message> = LinkedList()

    internal var messageCache: MessageCache? = null

    val cachedTeacherInfo: TeacherInfo?
        get() = teacherInfo

    fun testRecallMessage() {
        // Picks the most recently cached message whose type is not SYSTEM; with no such message
        // the method returns without recalling anything.
        val firstPresenceMessage =
            messageCache?.cacheMessages?.findLast { it.type != MessageType.SYSTEM }
                ?: return
        messageCache?.recallMessage(firstPresenceMessage)
    }

    /**
     * 30秒后将老师状态置为离线
     */
    private fun startTimeoutMonitor(status: OnlineStatus) {
        // Any earlier timer is cancelled first, so at most one offline update is pending; for
        // OFFLINE nothing new is scheduled. The delayed task calls updateTeacherStatus on the main
        // thread after 30000 ms.
        stopTimeOutMonitor()
        if (status == OnlineStatus.OFFLINE)
            return
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler?.postDelayed({ updateTeacherStatus(OnlineStatus.OFFLINE) }, 30000L)
    }

    private fun stopTimeOutMonitor() {
        // A null token removes every callback and message posted to this handler, not only the
        // timeout task.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 更新老师在线状态
     * @param status
     */
    internal fun updateTeacherStatus(status: OnlineStatus) {
        if (status != OnlineStatus.ONLINE) {
            return
        }
        // Exceptions from the view or the host listener are caught by runCatching, so a failing
        // callback does not reach the caller.
        kotlin.runCatching {
            teacherInfo?.apply {
                this.state = status
                imViewRef?.get()?.setTeacherInfo(this)
                updateTeacherIMState(status)
            }
            onIMDataChangeListener?.onTeacherStatusChange(status)
        }
    }

    internal fun clearUnRead() {
        // Holds back clearing while the user is on a different step from the one where the app
        // went to background with the chat open; see onInFront.
        if (lastOnBackShowIMStepId != null && lastOnBackShowIMStepId != currentInFrontStepId) {
            return
        }
        // No red-dot request or read receipt is sent when nothing is unread.
        if (unreadMsgCount <= 0) {
            return
        }
        // Order: the server red dot is cleared, the local count is zeroed and the listener told,
        // then a read receipt goes out through sendHelper.
        apiHelper?.cleanRedDot()
        unreadMsgCount = 0
        onUnreadCountChange(unreadMsgCount)
        sendHelper?.sendReadMessage()
    }

    /**
     * 更新对方IM状态
     * @param state
     */
    private fun updateTeacherIMState(state: OnlineStatus) {
        // IMStateSpec recomputes the teacher part of imState from its current value, with one
        // argument for OFFLINE and another for every other status; the result is then pushed into
        // the cache.
        imState = if (state == OnlineStatus.OFFLINE) {
            IMStateSpec.updateTeacherState(imState, 32)
        } else {
            IMStateSpec.updateTeacherState(imState, 0)
        }
        messageCache?.setIMState(imState, UpdateTeacherIMStateAction)
    }

    /**
     * 设置IM数据变化监听
     * @param listener
     */
    fun setOnIMDataChangeListener(listener: OnIMDataChangeListener?) {
        onIMDataChangeListener = listener
    }

    fun removeOnIMDataChangeListener(listener: OnIMDataChangeListener?) {
        // A null argument clears the listener unconditionally; a non-null one clears it only if it
        // is the listener currently set, so an old caller cannot remove a newer listener.
        if (listener == null) {
            onIMDataChangeListener = null
        }
        if (listener == onIMDataChangeListener) {
            onIMDataChangeListener = null
        }
    }

    fun setIMLogEventListener(listener: IMLogEventListener?) {
        Tracker.setEventListener(listener)
    }

    fun removeIMLogEventListener(listener: IMLogEventListener?) {
        Tracker.removeEventListener(listener)
    }

    fun setPermissionInterceptorListener(listener: OnPermissionInterceptorListener?) {
        onPermissionInterceptorListener = listener
    }

    fun setIMScreenShotListener(listener: IMScreenShotListener) {
        iMScreenShotListener = listener
    }

    /**
     * Same removal rule as removeOnIMDataChangeListener.
     */
    fun removeIMScreenShotListener(listener: IMScreenShotListener?) {
        if (listener == null) {
            iMScreenShotListener = null
        }
        if (listener == iMScreenShotListener) {
            iMScreenShotListener = null
        }
    }

    fun setIMVideoClickListener(listener: IMVideoClickListener) {
        imVideoClickListener = listener
    }

    /**
     * Same removal rule as removeOnIMDataChangeListener.
     */
    fun removeIMVideoClickListener(listener: IMVideoClickListener?) {
        if (listener == null) {
            imVideoClickListener = null
        }
        if (listener == imVideoClickListener) {
            imVideoClickListener = null
        }
    }

    /**
     * Same removal rule as removeOnIMDataChangeListener.
     */
    fun removePermissionInterceptorListener(listener: OnPermissionInterceptorListener?) {
        if (listener == null) {
            onPermissionInterceptorListener = null
        }
        if (listener == onPermissionInterceptorListener) {
            onPermissionInterceptorListener = null
        }
    }

    fun setStepDataInfoCallback(callback: (() -> StepDataInfo)?) {
        onStepDataInfoCallback = callback
    }

    fun setSensorTracker(listener: OnSensorTrackerEventListener?) {
        SensorTracker.setListener(listener)
    }

    fun removeSensorTracker(listener: OnSensorTrackerEventListener?) {
        SensorTracker.removeListener(listener)
    }

    /**
     * 更新自己的IM状态
     * @param state
     */
    internal fun updateMineIMState(state: Int? = null) {
        // With no argument the stored imState is left unchanged and simply re-sent to the cache,
        // which showIMView relies on to refresh the view.
        if (state != null) {
            imState = IMStateSpec.updateMineState(imState, state)
        }
        messageCache?.setIMState(imState, CvIMManagerMineStateAction)
    }

    /**
     * Combined state value for both sides, changed only through IMStateSpec; destroy resets it to
     * 0.
     */
    internal var imState: Int = 0

    /**
     * 是否IM多端被踢
     */
    internal var isDisconnected = false

    internal var offlineRequested: Boolean = false

    internal fun onKickedByOtherDevice() {
        // Own state is updated first, then the teacher status, and finally the host listener is
        // notified.
        updateMineIMState(2)
        updateTeacherStatus(OnlineStatus.OFFLINE)
        onIMDataChangeListener?.onKickedByOtherDevice()
    }

    /**
     * 是否已初始化
     */
    private var initialized = false

    fun isInitialized(): Boolean = initialized

    internal var imToken: IMToken? = null

    /**
     * IM登录
     * @param userId
     * @param imToken
     */
    internal fun login(userId: String?, imToken: String?) {
        // For an expired service no IM login happens at all; only history is loaded over HTTP,
        // which also clears the cache.
        if (courseInfo?.serviceExpired == true) {
            getHistoryMessage()
        } else {
            IMClient.login(userId, imToken, CvIMManagerLoginListener())
        }
    }

    internal fun handleSubscribeTeacherStatus() {
        subscribeTeacherPresences(sendHelper?.teacherInfo, imPresenceListener)
    }

    private fun subscribeTeacherPresences(info: TeacherInfo?, listener: IMPresenceListener) {
        // A TeacherInfo is required; without one only a tracking event is recorded. The id
        // subscribed to is sendHelper's targetId, which parseTeacherResponse sets to the chosen
        // receiverId.
        if (info != null) {
            IMClient.subscribePresences(
                arrayListOf(sendHelper?.iMConfig?.targetId ?: ""),
                listener
            )
        } else {
            Tracker.track(TrackerEvent.SubscribePresences, CvIMManagerTeacherPresenceTrack)
        }
    }

    /**
     * 是否已登录
     * @return
     */
    fun isLoggedIn() = IMClient.isLogin()

    private var requestHelper: RequestHelper? = null

    internal var apiHelper: ApiHelper? = null

    internal var sendHelper: SendHelper? = null

    private var receiveHelper: ReceiveHelper? = null

    /**
     * Step id at which the app went to background while the chat view was showing; null means none
     * is pending. While set, onInFront and clearUnRead do nothing on any other step.
     */
    private var lastOnBackShowIMStepId: String? = null
    private var currentInFrontStepId: String? = null

    /**
     * Example: onInBack("s1") with the view shown stores "s1"; onInFront("s2") returns early and
     * keeps the marker; onInFront("s1") clears unread if the view is shown, scrolls to the bottom
     * and resets the marker to null.
     */
    fun onInFront(stepId: String? = null) {
        currentInFrontStepId = stepId
        if (lastOnBackShowIMStepId != null && lastOnBackShowIMStepId != currentInFrontStepId) {
            return
        }
        if (isShowIMView()) {
            clearUnRead()
        }
        imViewRef?.get()?.scrollToBottom()
        lastOnBackShowIMStepId = null
    }

    fun onInBack(stepId: String? = null) {
        // Audio stops on every background call, before the guard below.
        stopAudio()
        // Only the first background step is recorded; later calls keep it until onInFront or
        // showIMView clears it. A null stepId while shown leaves no marker.
        if (lastOnBackShowIMStepId != null) {
            return
        }
        if (isShowIMView()) {
            lastOnBackShowIMStepId = stepId
        }
    }

    /**
     * 获取历史消息
     */
    internal fun getHistoryMessage(extra: String? = null) {
        // A null extra means a full reload: failed outgoing messages are copied into
        // notSendMessages before the cache is cleared so they can be merged back; a non-null extra
        // loads more without clearing anything.
        if (extra == null) {
            notSendMessages.clear()
            messageCache?.cacheMessages?.forEach {
                if (it is SendMessage && (it.sendStatus == SendStatus.UPLOAD_FAILED || it.sendStatus == SendStatus.CHECK_FAILED || it.sendStatus == SendStatus.SEND_FAILED || it.sendStatus == SendStatus.SAVE_FAILED)) {
                    notSendMessages.add(it)
                }
            }
            messageCache?.clear()
        }
        apiHelper?.getHistoryMessages(extra, HistoryMessageCallback(extra), HistoryMessageErrorTracker)
    }

    /**
     * Interleaves pending failed messages into the history list by time, assuming both are
     * ascending. Example: history at 100 and 300 with one pending message at 200 gives history
     * 100, pending 200, history 300.
     */
    internal fun getMessagesWithNotSend(dataList: List<HistoryMessage>): ArrayList<Message> {
        val result = ArrayList<Message>()
        var notSendMsg: Message? = notSendMessages.poll()
        dataList.forEach {
            // A null sentTime or sendTime counts as 0, so a pending message without a time lands
            // before the first history item whose time is above 0.
            while (notSendMsg != null && (notSendMsg?.sentTime
                    ?: 0) < (it.sendTime?.toLong() ?: 0)
            ) {
                result.add(notSendMsg!!)
                notSendMsg = notSendMessages.poll()
            }
            result.add(it.convert())
        }
        // Pending messages newer than every history item are appended at the end, leaving the
        // queue empty.
        while (notSendMsg != null) {
            result.add(notSendMsg!!)
            notSendMsg = notSendMessages.poll()
        }
        return result
    }

    @JvmOverloads
    fun sendIMOnline(sendOnlineStatus: Boolean = false) {
        if (isLoggedIn()) {
            if (sendOnlineStatus && appInfo?.useNewOnline != true) {
                sendHelper?.sendOnlineStatus(OnlineStatus.ONLINE)
            }
            apiHelper?.getTeacherInfo { response ->
                parseTeacherResponse(response)
                onUnreadCountChange(unreadMsgCount)
            }
        } else {
            apiHelper?.getTokenAndTeacherInfo { imToken, response ->
                this.imToken = imToken
                receiveHelper?.imId = imToken?.imId
                parseTeacherResponse(response)
                this.onUnreadCountChange(unreadMsgCount)
                login(this.imToken?.imId, this.imToken?.imAccessToken)
            }
        }
    }

    fun sendIMOffline() {
    }

    /**
     * 发送作品消息
     */
    fun sendWorkMessage(
        linkName: String,
        workId: String,
        ideType: String,
        messageType: Int?,
        coverUrl: String? = null
    ) {
        sendHelper?.sendWorkMessage(linkName, workId, ideType, messageType, coverUrl)
    }

    var runWorkCallback: ((Boolean) -> Unit)? = null

    var receiveAudioMessageCallback: ((Message) -> Unit)? = null
    var receiveStrategyMessageCallback: ((Message) -> Unit)? = null

    internal var onStepDataInfoCallback: (() -> StepDataInfo)? = null

    internal var playerHelper: PlayerHelper? = null

    internal var playStateCallback: ((AudioMessage, PlayerHelper.PlayState) -> Unit)? = null

    /**
     * 获取音频播放器
     * @return
     */
    fun getAudioPlayer(callback: ((AudioMessage, PlayerHelper.PlayState) -> Unit)? = null): PlayerHelper {
        // The player is created on demand, and each call replaces playStateCallback, so only the
        // latest caller receives play-state updates; the non-null assertion holds because
        // initAudioPlayer guarantees a player.
        initAudioPlayer()
        playStateCallback = callback
        return playerHelper!!
    }

    private fun initAudioPlayer() {
        if (playerHelper != null) {
            return
        }
        playerHelper = PlayerHelper(AudioPlayStateCallback)
    }

    fun showIMView(
        context: Context?,
        parent: ViewGroup?,
        width: Int = -1,
        params: ViewGroup.LayoutParams? = null,
        inAnim: Int? = null,
        outAnim: Int? = null,
        onDismiss: (() -> Unit)? = null,
        imViewType: IMViewType = IMViewType.OLD,
        notchMargin: Int = 0,
        destroy: (() -> Unit)? = null
    ) {
        // Showing the view drops any pending background marker, so onInFront and clearUnRead are
        // no longer held back.
        if (lastOnBackShowIMStepId != null) {
            lastOnBackShowIMStepId = null
        }
        // With a null context no view is produced and nothing below runs.
        getIMView(context, imViewType, notchMargin)?.apply {
            id = View.generateViewId()
            setOutAnim(outAnim)
            setOnDismiss(onDismiss)
            this.showIMView(parent, width, params, inAnim)
            // Cached messages are shown right away; the teacher status is re-applied only when the
            // service has not expired.
            messageCache?.cacheMessages?.also {
                setDataList(it)
                if (this@CvIMManager.courseInfo?.serviceExpired != true) {
                    this@CvIMManager.teacherInfo?.state?.let { state -> updateTeacherStatus(state) }
                }
            }
            // Without cached teacher info it is fetched through a handler given this view;
            // otherwise it is applied directly together with quick replies and a refresh of the
            // own IM state.
            if (this@CvIMManager.teacherInfo == null) {
                // teacherInfo不存在时从接口获取
                apiHelper?.getTeacherInfo(CvIMManagerTeacherResponseHandler(this))
            } else {
                this@CvIMManager.teacherInfo?.let { setTeacherInfo(it) }
                if (this@CvIMManager.courseInfo?.serviceExpired != true) {
                    updateMineIMState()
                }
                imViewRef?.get()?.setQuickSendData(quickReplies)
            }
            // Each user action in the view routes back into this object; reconnect runs
            // sendIMOnline, which logs in again if the client is not logged in.
            setSendTextCallback(CvIMManagerSendTextAction)
            loadMoreCallback = CvIMManagerHistoryMessageAction
            quickSendCallback = CvIMManagerQuickReplyAction
            reconnectCallback = { sendIMOnline() }
            audioConvertTxtClickCallback = CvIMManagerVoiceConvertAction
            clearUnreadCallback = { this@CvIMManager.clearUnRead() }
            runWorkCallback = { this@CvIMManager.runWorkCallback?.invoke(it) }
            closeCallback = { destroy?.invoke() }
            setIMAudioPlayCallback(CvIMManagerAudioPlayCallback())

            // Runs after the callbacks are set and still passes through the step guard and
            // zero-count check in clearUnRead.
            this@CvIMManager.clearUnRead()
            setServiceExpired(this@CvIMManager.courseInfo?.serviceExpired == true)
        }
    }

    private fun getIMView(
        context: Context?,
        imViewType: IMViewType,
        notchMargin: Int
    ): CvIMView? {
        return context?.let {
            // A new view is built when none is held, it was collected, or the caller's context
            // differs; otherwise the existing one is reused with the new type and notch margin.
            if (imViewRef?.get() == null || imViewRef?.get()?.context != context) {
                imViewRef =
                    WeakReference(CvIMView(it, null, 0, imViewType, notchMargin))
            }
            imViewRef?.get()?.apply {
                this.imViewType = imViewType
                this.notchMargin = notchMargin
            }
        }
    }

    fun isShowIMView(): Boolean {
        return imViewRef?.get()?.isShowIMView() == true
    }

    fun hideIMView() {
        imViewRef?.get()?.onDestroy()
    }

    /**
     * EventBus delivers these only while this object is registered, between init and destroy.
     */
    @Subscribe
    fun notifyPermissionRequest(event: PermissionRequestEvent) {
        // The interceptor gets the event's type and an action wrapping the event; with no
        // interceptor set the request is dropped.
        onPermissionInterceptorListener?.onPermissionInterceptor(event.type, CvIMManagerPermissionRequestAction(event))
    }

    @Subscribe
    @Throws(JSONException::class)
    fun notifyScreenShot(event: ScreenShotEvent) {
        iMScreenShotListener?.getScreenShot(CvIMManagerScreenShotAction)
    }

    @Subscribe
    fun notifyPlayVideo(event: ClickVideoEvent) {
        // A null or empty URL shows a toast in the chat view instead of calling the video
        // listener.
        if (event.videoUrl.isNullOrEmpty().not()) {
            imVideoClickListener?.playVideo(event)
        } else {
            imViewRef?.get()?.showToast("视频链接为空")
        }

    }

    /**
     * 停止播放音频
     */
    fun stopAudio() {
        playerHelper?.stop()
        imViewRef?.get()?.stopAudioAnimator()
    }

    fun setWorkPlayStatus(status: Boolean) {
        imViewRef?.get()?.setWorkPlayStatus(status)
    }

    var taskFlowStartCallback: ((Int) -> Unit)? = null

    fun taskFlowStart(
        request: TaskFlowStartRequest,
        callBack: ((TaskFlowStartResponse?) -> Unit)? = null
    ) {
        apiHelper?.taskFlowStart(request, callBack)
    }

    fun taskFlowStop(
        request: TaskFlowStopRequest,
        callBack: ((Any?) -> Unit)? = null
    ) {
        apiHelper?.taskFlowStop(request, callBack)
    }

    fun systemReminder(
        source: Long?,
        groupId: String?,
        callBack: ((Boolean) -> Unit)? = null
    ) {
        apiHelper?.systemReminder(source, groupId, callBack)
    }

    fun getTeacherStatus(): OnlineStatus {
        // Reports OFFLINE when no teacher info has been loaded.
        return teacherInfo?.state ?: OnlineStatus.OFFLINE
    }

    fun logout(deleteToken: Boolean = false) {
        Tracker.track(TrackerEvent.Logout)
        IMClient.logout(deleteToken, null)
    }

    fun setIMToastImpl(impl: ToastHelper.IMToastInterface) {
        ToastHelper.imToastInterface = impl
    }

    fun setIMCommonPopupImpl(impl: PopupHelper.IMPopupInterface) {
        PopupHelper.imPopupInterface = impl
    }

    val userid: String? get() = courseInfo?.userId

    fun showIMInnerToast(msg: String?) {
        imViewRef?.get()?.showToast(msg)
    }

    /**
     * Order: the timer stops and the handler is dropped, EventBus is unregistered, the connection
     * listener is removed before IMClient.destroy, and the view reference is cleared. After that,
     * helpers are released and nulled and shared state is reset so a later init starts from empty.
     * Values set only by init, such as appInfo, imOtherConfig, imViewType and isYoungerAgeUser,
     * stay until the next init overwrites them.
     */
    fun destroy() {
        stopTimeOutMonitor()
        handler = null
        Tracker.track(TrackerEvent.Destroy)
        EventBus.getDefault().unregister(this)
        onConnectedListener?.apply { IMClient.removeConnectionListener(this) }
        IMClient.destroy()
        Tracker.removeEventListener()
        imViewRef?.clear()
        imViewRef = null

        apiHelper?.destroy()
        apiHelper = null
        messageCache?.clear()
        messageCache = null
        sendHelper?.release()
        sendHelper = null
        receiveHelper?.release()
        receiveHelper = null
        unreadMsgCount = 0
        teacherInfo = null
        imToken = null
        courseInfo = null
        onIMDataChangeListener =
            null
        onConnectedListener = null
        onPermissionInterceptorListener = null
        quickReplies = null
        initialized = false
        offlineRequested = false
        notSendMessages.clear()
        imState = 0

        SensorTracker.setListener(null)
        requestHelper?.destroy()
        requestHelper = null
        ToastHelper.imToastInterface = null
        PopupHelper.imPopupInterface = null
        runWorkCallback = null
        onStepDataInfoCallback = null
        // The player is stopped before its reference is dropped, so audio does not keep playing
        // without an owner.
        playerHelper?.stop()
        playerHelper = null
        albumVideoPlayerEngine = null
        playStateCallback = null
        playTipAudioCallback = null
        callStatus = null
        receiveAudioMessageCallback = null
        receiveStrategyMessageCallback = null

        taskFlowStartCallback = null
        iMScreenShotListener = null
        imVideoClickListener = null

        lastOnBackShowIMStepId = null
        currentInFrontStepId = null
        VideoMessageCheck.clearRunnables()
    }
}

/*
 * Wires a screen recorder with a camera preview into a host screen: it places an entry view and a
 * quit view in the root layout, drives an SrExecutor through start, timed ticks, stop, error and
 * finish, and shows a preview popup for the finished file. The tryAddTo methods pick the host by
 * the views or activity type they find, and removeViewParent runs before every addView so a view
 * is never attached twice. Camera access is shared with an optional tools SDK through callbacks
 * that set cameraIsOccupation and call onPause/onResume. Recording first needs microphone
 * permission, then toggles the executor; guide popups, a one-time bubble overlay and its audio run
 * beside the recording.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.media.projection.MediaProjection
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import cn.melberix.android.sketch.utils.SpUtil
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.sample.CustomPopup
import com.melberix.cmlog.CMLog
import com.dranorel.creativecenter.customview.CmDisplayRoleView
import com.dranorel.creativecenter.customview.CmSideBar
import com.melberix.lunar.activity.KNActivity
import com.melberix.lunar.activity.PythonActivity
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.coursemodule.utils.GuideArrowSide
import com.melberix.lunar.coursemodule.utils.RectAnchoredGuideOverlay
import com.melberix.lunar.pop.ScreenRecordPreviewPop
import com.melberix.lunar.sdk.screenrecorder.ScreenRecorderHelper.IScreenRecordListener
import com.melberix.lunar.sdk.screenrecorder.ScreenRecorderHelper.SrExecutor
import com.melberix.lunar.sdk.screenrecorder.guide.VideoPunchGuidePopupView
import com.melberix.lunar.sdk.screenrecorder.guide.VideoPunchGuideSpec
import com.melberix.lunar.sdk.screenrecorder.guide.VideoPunchViewModel
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordEnterView
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordQuitView
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordWindowV2
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.RequestPermissionHelperV2
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.getActivityFromContext
import com.melberix.lunar.util.getPhontModelString
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastWarn
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.cpp.manager.WoodToolsManager
import com.melberix.toolssdk.evolving.web.callnative.data.MediaUsePriority
import com.melberix.toolssdk.evolving.web.callnative.data.MediaUseType
import com.melberix.toolssdk.evolving.web.callnative.events.CMTSdkEvent
import com.melberix.utils.util.isPadDevice
import com.melberix.creativecenter.utils.NotchScreenManager
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 录屏控制器：管理录屏入口/出口视图、摄像头预览和录制流程，支持视频、语音和图片引导
 */
class ScreenRecordViewManagerV2(
    private val mRootView: ConstraintLayout,
    internal val container: FragmentActivity,
    internal val cameraManager: CameraManager,
    private val hasNextLink: Boolean = false,
    internal val courseId: Long?,
    private val linkId: Long?,
    //是否适配挖孔
    private val adaptNotch: Boolean = true,
    private val onJumpOrBackClick: (() -> Unit)? = null,
    internal val onRecordFinishCallback: ((isAutoFinish: Boolean, isAudioMode: Boolean) -> Unit)? = null,
    internal val onRecordModeChangeCallback: ((Boolean) -> Unit)? = null,
    private val videoGuideUrl: String? = null,//视频引导图url
    private val audioGuideUrl: String? = null,//语音引导url
    private val picGuideUrl: String? = null,//图片引导url
    private val sdkToolsManagerProvider: (() -> WoodToolsManager?)? = null,
    private val cameraInUseToastText: String? = null,
    private val enableMaterialMediaGuard: Boolean = false,
) {

    /**
     * SupervisorJob keeps one failed child, such as a recordJob, from cancelling the flow
     * collection started in init; the Main dispatcher lets every launched block touch views
     * directly.
     */
    private val mManagerScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Set once any add path has placed the views; showScreenRecordController returns early while
     * it is true, so the placement runs only once.
     */
    private var hasAdd = false

    /**
     * Set only when tryAddEditRecordView finds the camera permission granted;
     * showScreenRecordController then skips the second placement pass.
     */
    private var executing = false

    //添加录屏view时参考的位置view（用于计算添加的index）
    private var toBelowView: View? = null

    //最近一次回调的录制秒数
    internal var lastSecond = -1

    //录制时间控制
    private var totalSecond = 300

    /**
     * Internal so other code in the module can read it; nothing in this class reads it.
     */
    internal val minSecond = 5

    // 获取当前设备是否为Pad
    private val isPad: Boolean = isPadDevice()

    //录屏快捷入口View
    private val srEnterView: ScreenRecordEnterView by lazy {
        val view = ScreenRecordEnterView(mRootView.context)
        view.id = View.generateViewId()
        MLog.d("tempTAG", "middleSize = $middleSize, dimen(R.dimen.dp_96) = ${dimen(R.dimen.dp_96)}")
        val params = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Anchored to the root's bottom-start corner, pushed right by middleSize as it is when
        // this lazy block first runs, not when middleSize later changes.
        params.startToStart = mRootView.id
        params.bottomToBottom = mRootView.id
        params.marginStart = middleSize
        view.layoutParams = params
        view.iScreenRecordViewClickListener = EnterViewClickListener(this)
        view
    }

    //带摄像头效果的快捷入口View
    val srEnterViewWithCamera: ScreenRecordWindowV2 by lazy {
        //是否配置了任意一种引导
        val hasGuide = !videoGuideUrl.isNullOrBlank() ||
                !audioGuideUrl.isNullOrBlank() ||
                !picGuideUrl.isNullOrBlank()
        // hasGuide is true when at least one of the three guide urls has visible text, and it also
        // decides on each attach whether the record-guide view is shown.
        val view = ScreenRecordWindowV2(mRootView.context, adaptNotch = adaptNotch, hasGuide = hasGuide)
        view.id = View.generateViewId()
        // The microphone state is read here and again on every attach, so a permission granted
        // while the view was detached is shown once it is attached again.
        view.updateAudioPermissionState(
            PermissionUtils.hasPermission(container, Manifest.permission.RECORD_AUDIO)
        )
        view.controlAudioWave(true)
        view.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // isBigPreview is read only on first access; setting it afterwards does not change the
        // existing view.
        view.setBigPreview(isBigPreview)
        view.onToggleListener = ScreenRecordToggleListener(this, view)
        view.onAttachListener = object : ScreenRecordWindowV2.OnAttachListener {
            override fun onAttachToWindow() {
                view.getRecordGuideView()?.isVisible = hasGuide
                view.updateAudioPermissionState(
                    PermissionUtils.hasPermission(container, Manifest.permission.RECORD_AUDIO)
                )
            }
        }
        view.onRecordGuideClickListener = ReportGuideClickAction(this)
        view.onRecordModeChangeListener = RecordModeChangeAction(this)
        view.sdkToolsManagerProvider = sdkToolsManagerProvider
        view
    }

    //录屏快捷出口View
    val srQuitView: ScreenRecordQuitView by lazy {
        val view = ScreenRecordQuitView(mRootView.context)
        view.id = View.generateViewId()
        // If the root has no view with id left, or it has no line child, the call on the null
        // result throws and runCatching leaves the quit view with no layout params. Otherwise it
        // takes the sidebar's width and is as tall as the line's top offset, e.g. width 180 and
        // line.top 640 give a 180x640 box pinned to the root's top-start.
        runCatching {
            val left = mRootView.findViewById<View>(R.id.left)
            val line = left.findViewById<View>(R.id.line)
            val params = ConstraintLayout.LayoutParams(left.width, line.top)
            params.startToStart = mRootView.id
            params.topToTop = mRootView.id
            view.layoutParams = params
        }.onFailure {
            MLog.d(TAG, "找不到 nemo 工具里的 view 坐标")
        }
        view
    }

    //录制预览弹窗
    private var recordPop: ScreenRecordPreviewPop? = null

    //录屏执行工具类
    internal var srExecutor: SrExecutor? = null

    /**
     * Horizontal position in pixels used as the entry view's start margin; the add paths set it to
     * dp_96 or, in the tool layout, to a centre computed from the divider.
     */
    private var middleSize: Int = 0

    private var isMaxDurationReached = false

    /**
     * Cancelled and cleared when recording starts.
     */
    private var speakingStateJob: Job? = null
    /**
     * Holds the coroutine of the latest startRecord call; a new call and onDestroy cancel it.
     */
    private var recordJob: Job? = null

    internal var cameraDisplayManager: CameraDisplayManager? = null

    //是否是视频打点模式
    var isVideoMode = PermissionUtils.hasPermission(container, Manifest.permission.CAMERA)
        internal set

    /**
     * True after a pause, a finished recording or a cancel; onResume reopens the camera only while
     * it is true, then clears it.
     */
    private var isPause = false

    var isRecording = false

    internal var continueRecordCallback: ((Boolean) -> Unit)? = null

    var isBigPreview: Boolean = false

    /**
     * Only onPause and onResume change it, and only when given a non-null argument; while it is
     * false onResume leaves the camera closed.
     */
    private var isCanUseCamera = true // 能否使用摄像头

    /**
     * Set by sdkUsingCamera and cleared when the SDK reports the camera off; while true, onResume
     * shows the preview but does not open the front camera.
     */
    var cameraIsOccupation = false // sdk 是否占用摄像头

    /**
     * True while the finished-recording preview popup is on screen, set just before show and reset
     * by the popup's dismiss callback.
     */
    internal val _recordPopIsResumeFlow = MutableStateFlow(false)
    private val recordPopIsResumeFlow = _recordPopIsResumeFlow.asStateFlow()

    /**
     * Seeded with the microphone permission at construction; startRecord sets it to true after a
     * grant, and each true value reaches the collector started in init.
     */
    private val _audioPermissionFlow = MutableStateFlow(
        ContextCompat.checkSelfPermission(
            container,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    )
    private val audioPermissionFlow = _audioPermissionFlow.asStateFlow()

    // 语音引导相关
    private var guideAudioPlayer: AudioPlayer? = null // 语音解说播放器，防止重复创建
    /**
     * Lives as long as this manager, so the conflict toast appears at most once per instance, even
     * if the guide popup opens several times during recordings.
     */
    private var hasShowVoiceConflictToast = false // 标记是否已显示过录音冲突提示，防止多次显示
    /**
     * Set by tryShowVideoPunchGuidePopup so the automatic guide popup opens once per manager; a
     * tap on the record guide goes around it.
     */
    private var videoPunchGuidePopupShown = false
    private var guidePop: CustomPopup? = null

    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)

    /**
     * The bubble guide is remembered per user id, so another user on the same device sees it once
     * as well.
     */
    private val spKey = "${MelbeRixHelper.userId}:VideoPunchGuide"

    //视频引导弹窗 viewModel
    private val viewModel: VideoPunchViewModel =
        ViewModelProvider(container).get(VideoPunchViewModel::class.java)

    internal var sdkToolsManager: WoodToolsManager? = null

    /**
     * Returns null when there is no provider or it yields null, but then the field keeps any
     * manager stored before. Listeners are registered only when the provider returns an instance
     * other than the cached one, so repeated calls do not register them again.
     */
    fun getSdkToolsManager(): WoodToolsManager? {
        val manager = sdkToolsManagerProvider?.invoke() ?: return null
        if (sdkToolsManager === manager) return sdkToolsManager
        sdkToolsManager = manager
        manager.setSdkCommonEventListener { event ->
            if (event is CMTSdkEvent.WebEvent.MediaResourceState) {
                // Only a camera turn-off event acts: the avatar hides, the occupation flag clears
                // and onResume(true) allows the camera and reopens it when the view was paused.
                // Other events pass through, and the lambda returns false for each of them.
                if (event.mediaType == MediaUseType.Camera && event.isTurnOn == false) {
                    if (!isDestroy(container)) {
                        // SDK events can come from any thread, so the view work is posted to the
                        // UI thread, and only while the activity is alive.
                        container.runOnUiThread {
                            hideUserAvatar()
                            cameraIsOccupation = false
                            onResume(true)
                            CMLog.createCustomLog()
                                .addIndex("设备类型", Build.MODEL)
                                .addIndex("系统版本", "Android ${Build.VERSION.RELEASE}")
                                .commitLogAndException(
                                    "ScreenRecordViewManagerV2#setSdkCommonEventListener",
                                    "工具结束相机的使用！！！"
                                )
                        }
                    }
                }
            }
            false
        }
        manager.setCameraStateCallback { priority, onAction ->
            if (isRecording) {// 录制中：高优先级的使用被拒绝，其余允许
                when (priority) {
                    MediaUsePriority.High -> {
                        cameraInUseToastText?.let { toastWarn(it) }
                        sdkUsingCamera()
                        onAction(false, null)
                    }

                    else -> {
                        onAction(true, null)
                    }
                }
            } else { // 默认平台占用
                // Not recording: every priority triggers sdkUsingCamera and onAction(false), and
                // only High adds the toast.
                if (priority == MediaUsePriority.High) {
                    cameraInUseToastText?.let { toastWarn(it) }
                }
                sdkUsingCamera()
                onAction(false, null)
            }
        }

        // Without the guard flag no microphone callback is set; with it, only a Low-priority
        // request during recording gets true, and every other case gets false.
        if (enableMaterialMediaGuard) {
            manager.setMicrophoneStateCallback { priority, onAction ->
                if (isRecording && priority == MediaUsePriority.Low) {
                    onAction(true, null)
                } else {
                    onAction(false, null)
                }
            }
        }
        return sdkToolsManager
    }

    init {
        // A null course or link id is stored as 0.
        viewModel.courseId = courseId ?: 0
        viewModel.linkId = linkId ?: 0
        // A lambda rather than a value, so the ViewModel reads the live recording flag each time
        // it asks.
        viewModel.isRecordingSupplier = { isRecording }

        //实例化录屏执行器

        srExecutor = SrExecutor(container).apply {
            // Only the exact model string matched by isNeedHighQualityPhone gets a 6,000,000 bit
            // rate; other devices keep the executor's own rate.
            if (isNeedHighQualityPhone()) {
                videoBitrate(6000_000)
            }
            setIScreenRecordListener(object : IScreenRecordListener {
                override fun onStartRecord() {
                    if (isDestroy(container)) return
                    // Runs only while the activity lives; start() then sets the view to recording
                    // and isRecording to true.
                    CmHelper.sendStartRecording(container)
                    MLog.d(TAG, "开始录制 ${srExecutor?.hashCode() ?: 0}")
                    CMLog.createCustomLog()
                        .commitLog("开始录制")
                    start()
                }

                override fun onStopRecord() {
                    if (isDestroy(container)) return
                    MLog.d(TAG, "停止录制")
                    CMLog.createCustomLog()
                        .commitLog("停止录制")
                    // lastSecond holds the last tick, so a stop before 300 seconds is reported as
                    // a normal end, and a stop at 300 or later as an automatic end.
                    if (lastSecond < 300) {
                        CmHelper.sendEndRecording(container)
                    } else {
                        CmHelper.sendAutoEndRecording(container)
                    }
                    reset()
                    // this@apply is the executor, so every stop also calls the executor's own
                    // onDestroy right after the UI reset.
                    this@apply.onDestroy()
                }

                override fun onRecordTime(second: Int) {
                    if (isDestroy(container)) {
                        return
                    }
                    // When a tick reaches totalSecond (300) while recording, the flag drops first
                    // and the executor's toggle stops the recording; the finish callback gets
                    // isAutoFinish true and isAudioMode false. Any other tick, e.g. 42, only
                    // updates the timer and lastSecond.
                    if (second == totalSecond && isRecording) {
                        isRecording = false
                        lastSecond = second
                        toggleScreenRecord() //停止录制
                        onRecordFinishCallback?.invoke(true, false)
                    } else {
                        srEnterViewWithCamera.updateTime(second)
                        lastSecond = second
                    }
                }

                override fun onAudioLevel(level: Float) {
                    if (!isDestroy(container) && isRecording) {
                        // Only while recording: a level below 0.001 passes true, the same value
                        // reset() uses, and any louder level passes false, so the wave follows the
                        // speech.
                        srEnterViewWithCamera.controlAudioWave(level < 0.001f)
                    }
                }

                override fun onError(errorCode: Int) {
                    if (isDestroy(container)) return
                    //录制出错后重置界面
                    reset()
                    // The UI is already reset above; codes 1000, 1001 and 1002 only add a debug
                    // log naming the cause, and every code, known or not, gets the failure log
                    // below.
                    when (errorCode) {
                        1000 -> {
                            MLog.d(TAG, "没有足够的存储空间了")
                        }

                        1001 -> {
                            MLog.d(TAG, "没有授权哦")
                        }

                        1002 -> {
                            MLog.d(TAG, "不支持录屏")
                        }
                    }
                    CMLog.createCustomLog()
                        .commitLog("录制失败,错误码:$errorCode")
                }

                override fun onRecordFinish(file: File) {
                    // Logged before the destroy check, so a finish is logged even when the
                    // activity has gone.
                    CMLog.createCustomLog()
                        .commitLog("录制完成")
                    if (isDestroy(container)) return

                    // Earlier record and guide popups are dismissed first so only the new preview
                    // is on screen.
                    isMaxDurationReached = false
                    //录制结束之后，刷新ui
                    reset()
                    //录制完成后，弹窗配置
                    recordPop?.dismiss()
                    guidePop?.dismiss()
                    // The popup takes the recorded file and the link and course ids, and
                    // onJumpOrBackClick is handed to it.
                    recordPop = ScreenRecordPreviewPop(
                        file,
                        hasNextLink = hasNextLink,
                        context = container,
                        onJumpOrBackClick = onJumpOrBackClick,
                        courseId = courseId,
                        linkId = linkId,
                    )
                    //弹出预览弹窗
                    CvPopup.with(container)
                        .config(
                            PopupOptions()
                                .dismissOnTouchOutside(false)
                                .setOnDismissCallback {
                                    // The dismiss callback is the only place that sets the flag
                                    // back to false after a preview.
                                    _recordPopIsResumeFlow.value = false
                                }
                        )
                        .asCustom(recordPop)
                    //弹窗显示的时候，给开关赋值true
                    _recordPopIsResumeFlow.value = true
                    recordPop?.show()
                    // Marks the camera as paused, so the next onResume reopens it after the
                    // preview.
                    isPause = true
                }
            })
        }

        // Each true value calls launchSpeakingStateFlowIfNeeded; the collection stops when
        // onDestroy cancels the scope.
        audioPermissionFlow
            .filter { it }
            .onEach {
                launchSpeakingStateFlowIfNeeded()
            }
            .launchIn(mManagerScope)

    }

    /**
     * Resumes at once with true when the microphone is already granted; otherwise it suspends
     * until the permission helper answers through one of its two lambdas.
     */
    suspend fun requestAudioPermission() = suspendCancellableCoroutine<Boolean> { continuation ->
        // 检查权限是否已经获取
        if (PermissionUtils.hasPermission(container, Manifest.permission.RECORD_AUDIO)) {
            continuation.resume(true)
            return@suspendCancellableCoroutine
        }
        // 请求权限并弹出底部弹窗
        RequestPermissionHelperV2.requestPermission(
            context = container,
            permissions = arrayOf(Manifest.permission.RECORD_AUDIO),
            // Denial resumes with false and shows no settings dialog here (startRecord shows it).
            customGoSetting = { continuation.resume(false); true },
            callback = {
                continuation.resume(it) //TODO 权限变动更新到audioPermissionFlow
            }
        )
    }

    /**
     * Shows the cached user's avatar in place of the preview, marks the camera as taken by the SDK
     * and closes the preview camera through onPause(false), which also blocks reopening until
     * onResume(true).
     */
    fun sdkUsingCamera() {
        if (!isDestroy(container)) {
            container.runOnUiThread {
                val user = MelbeRixHelper.getCachedUserInfo()
                showUserAvatar(user?.avatar_url)
                cameraIsOccupation = true
                onPause(false)
                CMLog.createCustomLog()
                    .addIndex("设备类型", Build.MODEL)
                    .addIndex("系统版本", "Android ${Build.VERSION.RELEASE}")
                    .commitLogAndException(
                        "ScreenRecordViewManagerV2#setCameraStateCallback",
                        "工具准备使用相机~"
                    )
            }
        }
    }

    /**
     * Puts the view back to idle and clears the recording state; the stop, error and finish
     * callbacks and cancelRecord all call it.
     */
    fun reset() {
        srEnterViewWithCamera.reset()
        srEnterViewWithCamera.resetProgress()
        srEnterViewWithCamera.updateUI(false)
        srEnterViewWithCamera.controlAudioWave(true)
        isRecording = false
        lastSecond = -1
        launchSpeakingStateFlowIfNeeded()
    }

    fun launchSpeakingStateFlowIfNeeded() {
    }

    /**
     * The opposite of reset(): it starts the view's timer and progress and sets isRecording.
     * lastSecond stays -1 until the first tick arrives.
     */
    fun start() {
        speakingStateJob?.cancel()
        speakingStateJob = null
        srEnterViewWithCamera.controlAudioWave(false)
        srEnterViewWithCamera.startRecord()
        srEnterViewWithCamera.startProgress()
        srEnterViewWithCamera.updateUI(true)
        isRecording = true
        lastSecond = -1
    }

    companion object {
        private const val TAG = "ScreenRecordViewManager"
    }

    /**
     * 添加默认的录屏入口和出口view
     */
    fun addDefaultController(function: () -> Unit) {
        // Each tryAddTo call places the views for its host and sets hasAdd, but the code after
        // them always detaches both views and adds them to the root again.
        if (tryAddToNemo(true)) {
            hasAdd = true
        }
        if (tryAddToPython(true)) {
            hasAdd = true
        }
        if (tryAddToKn(true)) {
            hasAdd = true
        }
        // dp_96 replaces any centre that tryAddToNemo computed above.
        middleSize = dimen(R.dimen.dp_96) //将中线向右移动
        //如果存在 移除之前以添加的view
        removeViewParent()
        //添加流程
        mRootView.addView(srQuitView, getIndex())
        // Both views go to the index from getIndex(); with no toBelowView that is -1, so each is
        // appended, the quit view first.
        mRootView.addView(srEnterViewWithCamera, getIndex())
        hasAdd = true
    }

    /**
     * 根据摄像头权限决定录制模式，并把录屏view添加到对应的布局中
     */
    fun tryAddEditRecordView(function: () -> Unit) {
        //检查权限，存在即为视频打点
        val grant = PermissionUtils.checkPermission(
            container,
            arrayOf(Manifest.permission.CAMERA)
        )
        // With the camera permission the mode is video and the front camera opens at once, if a
        // display manager exists; without it the mode is audio, and the mode change callback is
        // told false.
        if (grant) {
            executing = true
            //这里刷新一下
            isVideoMode = true
            cameraDisplayManager?.openFrontCamera()
        } else {
            isVideoMode = false
            onRecordModeChangeCallback?.invoke(false)
        }
        //尝试添加到nemo
        if (tryAddToNemo(grant)) {
            hasAdd = true
            return
        }

        if (tryAddToPython(grant)) {
            hasAdd = true
            return
        }
        //尝试添加到kn
        if (tryAddToKn(grant)) {
            hasAdd = true
            return
        }
        //尝试添加到b2c kids
        if (tryAddToKids(grant, function)) {
            hasAdd = true
            return
        }
        middleSize = dimen(R.dimen.dp_96) //将中线向右移动

        removeViewParent()
        // In the plain root layout the entry view always starts in its small form, whatever the
        // camera permission.
        srEnterViewWithCamera.showBig(false)
        //添加流程
        mRootView.addView(srQuitView, getIndex())
        mRootView.addView(srEnterViewWithCamera, getIndex())
        hasAdd = true
    }

    /**
     * GONE frees the quit view's layout space.
     */
    fun updateScreenRecordQuitVisibility(show: Boolean) {
        if (show) {
            srQuitView.visibility = View.VISIBLE
        } else {
            srQuitView.visibility = View.GONE
        }
    }

    /**
     * INVISIBLE keeps the entry view's space. Making it visible replays an onResume that was
     * deferred while it was hidden.
     */
    fun updateSrEnterVisibility(show: Boolean) {
        if (show) {
            srEnterViewWithCamera.visibility = View.VISIBLE
            if (isNeedResumeCameraWhenCameraViewVisible) {
                isNeedResumeCameraWhenCameraViewVisible = false
                onResume()
            }
        } else {
            srEnterViewWithCamera.visibility = View.INVISIBLE
        }
    }

    /**
     * 如果存在 移除之前以添加的view
     */
    fun removeViewParent() {
        // A view that still has a parent makes addView throw, so both views are detached from any
        // parent before each placement.
        val srQuitViewParent = srQuitView.parent
        if (null != srQuitViewParent) {
            (srQuitView.parent as? ViewGroup)?.takeIf { it is ViewGroup }
                ?.removeView(srQuitView)
        }
        val srEnterViewWithCameraParent = srEnterViewWithCamera.parent
        if (null != srEnterViewWithCameraParent) {
            (srEnterViewWithCamera.parent as? ViewGroup)?.takeIf { it is ViewGroup }
                ?.removeView(srEnterViewWithCamera)
        }
    }

    //获取父布局添加子view的时候需要用的index
    fun getIndex(): Int {
        //当toBelowView为空的时候直接添加
        if (null == toBelowView) {
            // -1 makes addView append the view as the last child, drawn above all others.
            return -1
        }

        // The matching child's position is returned; a view added at that index goes before
        // toBelowView and is drawn under it. If toBelowView is not a child of the root, the result
        // stays -1 and the view is appended.
        var index = -1
        mRootView.children.forEachIndexed { i, view ->
            if (view == toBelowView) {
                index = i
                return@forEachIndexed
            }
        }

        //返回偏移量
        return index
    }

    //判断nemo中录屏组件存不存在,存在移动进行添加
    fun tryAddToNemo(grant: Boolean): Boolean {
        //判断sidebar存不存在
        val sidebar = mRootView.findViewById<CmSideBar>(R.id.left)
        // This host is recognized only when the root has both a CmSideBar with id left and a
        // CmDisplayRoleView with id middle; otherwise nothing changes.
        val nemoDivider = mRootView.findViewById<CmDisplayRoleView>(R.id.middle)
        if (null == sidebar || null == nemoDivider) {
            return false
        }

        //计算分割线的left
        var playBtnLeft = nemoDivider.left
        //计算add role和左边工具条的距离
        var addRoleWidth =
            nemoDivider.findViewById<View>(R.id.tv_add_role).left - playBtnLeft
        //利用距离 和 左边计算中心点
        middleSize = playBtnLeft + addRoleWidth / 2

        //清空菜单按钮图标
        sidebar.sidebarBinding.menu.setImageDrawable(null)
        //如果存在 移除之前以添加的view
        removeViewParent()
        // The quit view goes into the sidebar background at index 1, not into the root.
        sidebar.sidebarBinding.sideBackground.addView(srQuitView, 1)
        // The divider's left edge becomes the entry view's side-bar width, so the preview starts
        // right of the tool bar.
        srEnterViewWithCamera.leftSideBarWidth = playBtnLeft
        //根据录屏权限进行判断，进行初始化预览图片或按钮
        srEnterViewWithCamera.showBig(grant)
        //添加流程
        mRootView.addView(srEnterViewWithCamera, getIndex())
        return true
    }

    //判断kn中录屏组件存不存在,存在移动进行添加
    fun tryAddToKn(grant: Boolean): Boolean {
        // Matches on the activity type alone; only the entry view is added, so the quit view stays
        // detached.
        val activity = mRootView.context.getActivityFromContext()
        if (activity is KNActivity) {
            middleSize = dimen(R.dimen.dp_96)

            //如果存在 移除之前以添加的view
            removeViewParent()
            srEnterViewWithCamera.showBig(grant)
            //添加流程
            mRootView.addView(srEnterViewWithCamera, getIndex())
            return true
        }
        return false
    }

    //判断python中录屏组件存不存在,存在移动进行添加
    fun tryAddToPython(grant: Boolean): Boolean {
        // Like the KN path, but middleSize is left as it was and no quit view is placed.
        val activity = mRootView.context.getActivityFromContext()
        if (activity is PythonActivity) {
            //如果存在 移除之前以添加的view
            removeViewParent()
            srEnterViewWithCamera.showBig(grant)
            //添加流程
            mRootView.addView(srEnterViewWithCamera, getIndex())
            return true
        }
        return false
    }

    //判断使用休闲板逻辑的kids入口存不存在,存在移动进行添加
    fun tryAddToKids(grant: Boolean, function: () -> Unit): Boolean {
        // showBig runs even when no cl_left layout exists and the method returns false.
        val leftLayout = mRootView.findViewById<ConstraintLayout>(R.id.cl_left)
        srEnterViewWithCamera.showBig(grant)
        leftLayout?.let { leftLayoutView ->
            NotchScreenManager.getInstance().getNotchInfo(container) {
                // Padding is applied only when the left layout is offset from the screen edge and
                // at least one notch rect is reported; the quit view's start padding is then the
                // first notch's right edge.
                if (leftLayoutView.left > 0) {
                    if (it != null && it.hasNotch) {
                        if ((it.notchRects?.size ?: 0) >= 1) {
                            srQuitView.setPadding(it.notchRects[0].right, 0, 0, 0)
                        }
                    }
                }
            }

            srQuitView.setbg(drawable(R.color._461b7e))
            // When the left layout already has a valid size, the quit view is sized now; otherwise
            // the sizing waits for its next layout pass.
            if (ViewCompat.isLaidOut(leftLayoutView) && !leftLayoutView.isLayoutRequested) {
                //高度是能拿到的 不需要等待
                kotlin.runCatching {
                    srQuitView.layoutParams.apply {
                        width = leftLayoutView.right
                        height = dimen(R.dimen.dp_55)
                    }
                }

            } else {
                // The listener removes itself on the first layout change, so the quit view is
                // sized once to the laid-out right edge and a 55dp height.
                leftLayoutView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        //移除当前事件
                        v.removeOnLayoutChangeListener(this)
                        kotlin.runCatching {
                            srQuitView.layoutParams.apply {
                                width = leftLayoutView.right
                                height = dimen(R.dimen.dp_55)
                            }
                        }

                    }
                })
            }

            // In this host the quit view calls the caller's function on tap.
            srQuitView.click {
                function.invoke()
            }
            //如果存在 移除之前以添加的view
            removeViewParent()
            //添加流程
            mRootView.addView(srQuitView, getIndex())
            //根据录屏权限进行判断，进行初始化预览图片或按钮
            srEnterViewWithCamera.leftSideBarWidth = leftLayoutView.right
            srEnterViewWithCamera.showBig(grant)
            //添加流程
            mRootView.addView(srEnterViewWithCamera, getIndex())
            return true

        }
        return false
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, recordBtn: Int) {
        // Results with no Intent are dropped and never reach the executor.
        if (data != null) {
            srExecutor?.onActivityResult(container, requestCode, resultCode, data, recordBtn)
        }
    }

    fun startScreenRecord(context: Context, mediaProjection: MediaProjection) {
        srExecutor?.startScreenRecord(context, mediaProjection)
    }

    /**
     * After this the scope is cancelled, so later startRecord calls launch coroutines that never
     * run; the executor, camera and guide audio are released as well.
     */
    fun onDestroy() {
        recordJob?.cancel()
        mManagerScope.cancel()
        srExecutor?.onDestroy()
        srEnterViewWithCamera.closeCarmer()
        srEnterViewWithCamera.release()
        stopGuideAudio()
    }

    /**
     * A null argument keeps the current camera permission flag; any call closes the camera and
     * marks it paused so a later onResume can reopen it.
     */
    fun onPause(isCanUse: Boolean?) {
        recordPop?.onPause()
        if (isCanUse != null) {
            isCanUseCamera = isCanUse
        }
        srEnterViewWithCamera.closeCarmer()
        isPause = true
    }

    /**
     * Deletes the executor's current output file if it exists; any exception is logged and
     * swallowed.
     */
    fun delFile() {
        try {
            srExecutor?.getFile()?.apply {
                if (exists()) {
                    delete()
                    MLog.d("ScreenRecordViewManager", "删除录制文件")
                }
            }
        } catch (e: Throwable) {
            MLog.d("ScreenRecordViewManager", "删除录制文件失败")
            e.printStackTrace()
        }
    }

    /**
     * A null argument keeps the current flag. Work happens only when the camera may be used and
     * was paused; if the entry view is not visible, the flag is set so
     * updateSrEnterVisibility(true) runs onResume later.
     */
    fun onResume(isCanUse: Boolean? = null) {
        recordPop?.onResume()
        if (isCanUse != null) {
            isCanUseCamera = isCanUse
        }

        if (isCanUseCamera && isPause) {
            if (srEnterViewWithCamera.visibility != View.VISIBLE) {
                isNeedResumeCameraWhenCameraViewVisible = true
                return
            }
            srEnterViewWithCamera.updateTime(0)
            //重新绑定cameraManager
            if (cameraDisplayManager == null) {
                cameraDisplayManager = CameraDisplayManager(
                    container,
                    srEnterViewWithCamera.getStreamView(),
                    cameraManager
                ).apply {
                    init()
                }
            }
            //相机判断
            if (PermissionUtils.hasPermission(container, Manifest.permission.CAMERA)) {
                // With the camera permission the preview is shown in the current mode, but the
                // front camera opens only in video mode and while the SDK does not hold the
                // camera.
                srEnterViewWithCamera.showCamera(true, isVideoMode)

                if (isVideoMode && !cameraIsOccupation) {
                    // Posted to the stream view, so the camera opens after the work already queued
                    // for that view.
                    srEnterViewWithCamera.getStreamView().post {
                        cameraDisplayManager?.openFrontCamera()
                    }
                }
                srEnterViewWithCamera.cameraDisplayManager = cameraDisplayManager
            } else {
                srEnterViewWithCamera.showCamera(false, false)
            }
            // Cleared only on this path; a deferred resume, or a resume while the camera may not
            // be used, leaves the pause in place.
            isPause = false
        }

    }

    fun isNeedHighQualityPhone(): Boolean {
        // True only for one exact model string; any other device gets false.
        return getPhontModelString() == "Xiaomi MI PAD 4"
    }

    /**
     * 初始化录屏预览view
     */
    fun showScreenRecordController(function: () -> Unit) {
        // Only the first call places the views; after addDefaultController, tryAddEditRecordView
        // runs unless an earlier edit placement already found the camera permission.
        if (hasAdd) {
            return
        }
        addDefaultController(function)
        if (executing) {
            return
        }
        tryAddEditRecordView(function)
    }

    /**
     * 设置控制增加的view绑定在哪个上面
     * @param toBelowView To Below View
     */
    fun setToBelowView(toBelowView: View?) {
        this.toBelowView = toBelowView
    }

    /**
     * Changes the entry view's side-bar width directly.
     */
    fun setlLeftSideBarWidth(width: Int) {
        srEnterViewWithCamera.leftSideBarWidth = width
    }

    fun hideSrQuitView() {
        srQuitView.visibility = View.GONE
    }

    /**
     * Stops the executor before deleting its file, then resets the UI and marks the camera as
     * paused.
     */
    fun cancelRecord() {
        srExecutor?.cancelRecord()
        delFile()
        reset()
        isPause = true
    }

    /**
     * When the editor has loaded, the view is told and the automatic guide popup gets its single
     * chance to open.
     */
    fun notifyEditorLoadFinished() {
        srEnterViewWithCamera.notifyEditorLoadFinished()
        tryShowVideoPunchGuidePopup()
    }

    /**
     * Returns null when VideoPunchGuideSpec.from builds no spec from the urls; autoplay is turned
     * off while recording.
     */
    fun buildVideoPunchGuideSpec(): VideoPunchGuideSpec? {
        return VideoPunchGuideSpec.from(
            videoGuideUrl = videoGuideUrl,
            audioGuideUrl = audioGuideUrl,
            picGuideUrl = picGuideUrl,
            disableAutoplay = isRecording,
        )
    }

    /**
     * Any earlier guide popup is dismissed and the ViewModel's progress goes back to 0 first.
     * Closing the popup reports a close click and may then open the bubble guide.
     */
    fun showVideoPunchGuidePopupIfPossible() {
        val spec = buildVideoPunchGuideSpec() ?: return
        if (isDestroy(container)) return
        // 弹窗展示前，如果录制中有冲突，toast 提示一次
        if (isRecording && !hasShowVoiceConflictToast) {
            hasShowVoiceConflictToast = true
            toastWarn(R.string.video_punch_stop_play_audio)
        }
        viewModel.updateProgress(0f)
        guidePop?.dismiss()
        guidePop = null
        guidePop = VideoPunchGuidePopupView.show(
            activity = container,
            spec = spec
        ) {
            viewModel.reportHomeworkVideoGuidanceClick("close")
            // 弹窗关闭后：尝试出现 气泡引导。
            tryShowBubbleGuide()
        }
    }

    /**
     * Returns at once once the per-user flag is stored; the flag is written only when the overlay
     * is closed, so an overlay left open without closing shows again next time.
     */
    fun tryShowBubbleGuide() {
        // 先读取状态
        // 1. 已经提示过
        if (SpUtil.getBooleanDefaultFalse(container, spKey)){
            return
        }
        val recordGuideView = srEnterViewWithCamera.getRecordGuideView()
        // dimPercent is the alpha channel, 0 to 255, of the color resource, passed as the
        // overlay's dim level.
        val dimPercent = Color.alpha(
            ContextCompat.getColor(container, R.color.color_bf0000000)
        )
        val message = string(R.string.video_punch_guide_check)
        // On a pad the card height is null and the arrow points left; on a phone the card is
        // dp_140 tall and the arrow points down.
        val cardHeightDp = if (isPad) null else  R.dimen.dp_140
        val guideSide: GuideArrowSide = if (isPad) {
            GuideArrowSide.LEFT
        } else {
            GuideArrowSide.BOTTOM
        }
        RectAnchoredGuideOverlay.show(
            context = container,
            guideViewId = null,
            guideView = recordGuideView,
            message = message,
            buttonText = string(R.string.common_known),
            dimPercent = dimPercent,
            messageCardHeightDpRes = cardHeightDp,
            guideArrowSide = guideSide,
        ) {
            // 关闭后：停止语音、写入记住
            stopGuideAudio()
            SpUtil.putBoolean(container, spKey, true)
        }
        // The guide audio starts as the overlay opens and is stopped in the overlay's close
        // callback.
        playGuideAudio()
    }

    fun playGuideAudio() {
        // Any failure while creating or starting the player is swallowed, so a missing audio
        // resource leaves the overlay without sound.
        runCatching {
            if (guideAudioPlayer == null) {
                guideAudioPlayer = AudioPlayer(isForground = true)
            }
            guideAudioPlayer?.startPlay(R.raw.click_check_guide, null) { }
        }
    }

    /**
     * Stops, resets and releases the player, then clears the reference so a released player is
     * never reused.
     */
    fun stopGuideAudio() {
        guideAudioPlayer?.stop()
        guideAudioPlayer?.reset()
        guideAudioPlayer?.release()
        guideAudioPlayer = null
    }

    /**
     * The once-only flag is set only when a spec exists, so calls made before any guide url is
     * configured do not use up that single chance.
     */
    fun tryShowVideoPunchGuidePopup() {
        if (videoPunchGuidePopupShown) return
        if (buildVideoPunchGuideSpec() == null) return
        videoPunchGuidePopupShown = true
        showVideoPunchGuidePopupIfPossible()
    }

     /**
      * Opens the guide popup on every call, without the once-only flag used by the automatic path.
      */
     fun showVideoPunchGuidePopupFromRecordGuide() {
        showVideoPunchGuidePopupIfPossible()
    }


     fun showUserAvatar(url: String?) {
        srEnterViewWithCamera.showUserAvatar(url)
    }

     fun hideUserAvatar() {
        srEnterViewWithCamera.hideUserAvatar()
    }

     /**
      * Does nothing when the SDK reports the camera in use or there is no SDK manager. Otherwise
      * onPause(false) marks the camera paused, so the following onResume(true) always gets past
      * its isPause check and reopens the camera.
      */
     fun onResumeOpenCamera() {
        getSdkToolsManager()?.getDeviceInUse { result ->
            if (result?.camera == true) {
                return@getDeviceInUse
            }
            if (!isDestroy(container)) {
                container.runOnUiThread {
                    onPause(false)
                    onResume(true)
                }
            }
        }
    }

    private var isNeedResumeCameraWhenCameraViewVisible = false


     fun startRecord(
        hasFace: Boolean,
        isCancel: Boolean?,
        continueCallback: (isChecked: Boolean) -> Unit
    ) {
        // A newer call cancels the permission wait of an older one, so at most one toggle is
        // pending.
        recordJob?.cancel()
        recordJob = mManagerScope.launch {
            try {
                val hasAudioPermission = requestAudioPermission()
                if (hasAudioPermission) {
                    // 录制开始
                    srEnterViewWithCamera.updateAudioPermissionState(true)
                    _audioPermissionFlow.value = true
                    // The executor is toggled only after the permission is granted, and the caller
                    // then gets true.
                    srExecutor?.toggleScreenRecord(hasFace, isCancel)
                    continueCallback.invoke(true)
                } else {
                    srEnterViewWithCamera.updateAudioPermissionState(false)
                    //展示设置弹窗
                    RequestPermissionHelperV2.showSettingDialog(
                        activity = container,
                        permissions = arrayOf(Manifest.permission.RECORD_AUDIO),
                        setTitle = "请到设置中开启麦克风权限",
                        callback = null
                    )
                    continueCallback.invoke(false)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so a cancelled job ends without calling the callback;
                // any other exception reports false.
                if (e is CancellationException) throw e
                //出现异常  当做没有收到可能的麦克风权限处理
                continueCallback.invoke(false)
            }
        }
    }

    /**
     * Fills the three newer parameters with null, null and false, so with this constructor there
     * is no SDK manager, no camera toast and no microphone callback.
     */
    constructor(
        mRootView: ConstraintLayout,
        container: FragmentActivity,
        cameraManager: CameraManager,
        hasNextLink: Boolean,
        courseId: Long?,
        linkId: Long?,
        adaptNotch: Boolean,
        onJumpOrBackClick: (() -> Unit)?,
        onRecordFinishCallback: ((isAutoFinish: Boolean, isAudioMode: Boolean) -> Unit)?,
        onRecordModeChangeCallback: ((Boolean) -> Unit)?,
        videoGuideUrl: String?,
        audioGuideUrl: String?,
        picGuideUrl: String?,
    ) : this(
        mRootView,
        container,
        cameraManager,
        hasNextLink,
        courseId,
        linkId,
        adaptNotch,
        onJumpOrBackClick,
        onRecordFinishCallback,
        onRecordModeChangeCallback,
        videoGuideUrl,
        audioGuideUrl,
        picGuideUrl,
        sdkToolsManagerProvider = null,
        cameraInUseToastText = null,
        enableMaterialMediaGuard = false,
    )

}

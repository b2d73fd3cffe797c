/*
 * Builds the screen-recording controls, a quit bar and a full-screen camera-preview window, places
 * them into a host ConstraintLayout, and drives them from a recorder's callbacks. The constructor
 * creates the recorder executor, whose listener updates the window's timer, progress and camera as
 * recording starts, ticks, stops, fails or finishes. showScreenRecordController first attaches the
 * views at once, then asks for audio and camera permissions and attaches them again by trying host
 * layouts in a fixed order. A 180-second countdown kept in totalSecond and lastSecond stops
 * recording by itself when it runs out. The host must forward onResume, onPause, onDestroy and
 * onActivityResult so the camera and recorder follow the screen.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.media.projection.MediaProjection
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.melberix.cmlog.CMLog
import com.dranorel.creativecenter.customview.CmDisplayRoleView
import com.dranorel.creativecenter.customview.CmSideBar
import com.melberix.lunar.activity.KNActivity
import com.melberix.lunar.activity.PythonActivity
import com.melberix.lunar.activity.screenrecord.ScreenRecordPreviewActivity
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordEnterView
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordQuitView
import com.melberix.lunar.sdk.screenrecorder.view.ScreenRecordWindow
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.getActivityFromContext
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.getPhontModelString
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil
import com.melberix.creativecenter.utils.NotchScreenManager
import java.io.File

/**
 * mRootView receives the views; container is used for permission checks, the recorder, statistics
 * and launching the preview; isRobotType picks the back camera and the big preview, and
 * tryAddToRobot can set it to true after construction.
 */
class ScreenRecordViewManager @JvmOverloads constructor(private val mRootView: ConstraintLayout,
    private val container: Activity, private val cameraManager: CameraManager, private var isRobotType: Boolean = false) {

    companion object {
        private const val TAG = "ScreenRecordViewManager"
    }

    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * View the controls are inserted at, so they are drawn beneath it; null makes getIndex return
     * -1, which appends them on top.
     */
    private var toBelowView: View? = null

    fun setToBelowView(view: View?) {
        this.toBelowView = view
    }

    /**
     * Compares each child of mRootView with toBelowView and keeps the last match. For children [A,
     * B, C] with toBelowView = B it returns 1, and addView(X, 1) gives [A, X, B, C], so X is drawn
     * under B. It returns -1 when the view is unset or not a direct child, and addView treats -1
     * as "append at the end".
     */
    private fun getIndex(): Int {
        val previousView = toBelowView ?: return -1
        var index = -1
        mRootView.children.forEachIndexed { i, view ->
            if (view == previousView) {
                index = i
            }
        }
        return index
    }

    /**
     * Full-screen white cover. Tapping it removes it at once and cancels the delayed removal
     * queued on removeBgHandler, so the runnable does not run against a view that is already gone.
     */
    val srBg: View by lazy {
        View(mRootView.context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            background = drawable(com.melberix.boxtool.R.color.white)
            click {
                removeBgHandler.removeCallbacksAndMessages(null)
                mRootView.removeView(this)
            }
        }
    }

    /**
     * middleSize is read only when this lazy view is first built, so later changes to middleSize
     * do not move an instance that already exists.
     */
    val srEnterView: ScreenRecordEnterView by lazy {
        ScreenRecordEnterView(mRootView.context).apply {
            id = View.generateViewId()
            MLog.d("tempTAG",
                "middleSize = $middleSize, dimen(R.dimen.dp_96) = ${dimen(cn.melberix.cv.imview.R.dimen.dp_96)}")
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                startToStart = mRootView.id
                bottomToBottom = mRootView.id
                marginStart = middleSize
            }
            iScreenRecordViewClickListener = object : ScreenRecordEnterView.IScreenRecordViewClickListener {

                override fun toggleIcon(v: View) {
                    removeBgHandler.removeCallbacksAndMessages(null)
                    mRootView.removeView(srBg)
                }

                // Clears isRecording only when it is set; it becomes true again only when the
                // executor reports onStartRecord.
                override fun toggleScreenRecord(v: View) {
                    removeBgHandler.removeCallbacksAndMessages(null)
                    mRootView.removeView(srBg)
                    if (isRecording) {
                        isRecording = !isRecording
                    }
                    srExecutor?.toggleScreenRecord()
                }
            }
        }
    }

    /**
     * Camera-switch button inside the window layout; it is shown only in robot mode and is hidden
     * there while a recording runs.
     */
    private var srChangeCamera: ImageView? = null

    /**
     * Full-screen window with the camera preview and the record toggle. It uses the big preview if
     * isRobotType is already true the first time this lazy value is read.
     */
    val srEnterViewWithCamera: ScreenRecordWindow by lazy {
        ScreenRecordWindow(mRootView.context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            isBigPreview = this@ScreenRecordViewManager.isRobotType
            srChangeCamera = findViewById(R.id.srConvert)
            srChangeCamera?.visibility = if (this@ScreenRecordViewManager.isRobotType) View.VISIBLE else View.GONE
            srChangeCamera?.setOnClickListener {
                cameraDisplayManager?.changeCamera()
            }
            onToggleListener = object : ScreenRecordWindow.OnToggleListener {

                // The change flag goes both to the stop statistic and to the executor. isRecording
                // is flipped before continueCallback runs, so the callback receives the new state,
                // for example true right after a start was requested.
                override fun onToggle(
                    change: Boolean,
                    continueCallback: (Boolean) -> Unit
                ) {
                    removeBgHandler.removeCallbacksAndMessages(null)
                    mRootView.removeView(srBg)
                    if (isRecording) {
                        CmHelper.sendStopRecording(context, change)
                    }
                    isRecording = !isRecording
                    srExecutor?.toggleScreenRecord(change)
                    continueCallback.invoke(isRecording)
                }
            }
            // The camera manager is created the first time the window attaches and is bound to the
            // window's stream view. The camera opens only with CAMERA permission: the back camera
            // in robot mode, the front camera otherwise. Without permission the preview is hidden.
            onAttachListener = object : ScreenRecordWindow.OnAttachListener {
                override fun onAttachToWindow() {
                    if (cameraDisplayManager == null) {
                        cameraDisplayManager =
                            CameraDisplayManager(container, srEnterViewWithCamera.getStreamView(), cameraManager).apply {
                                init()
                            }
                    }
                    if (PermissionUtils.hasPermission(container, Manifest.permission.CAMERA)) {
                        if (isRobotType) {
                            cameraDisplayManager?.openBackCamera()
                        } else {
                            cameraDisplayManager?.openFrontCamera()
                        }
                        srEnterViewWithCamera.showCamera(true)
                        srEnterViewWithCamera.cameraDisplayManager =
                            cameraDisplayManager
                    } else {
                        srEnterViewWithCamera.showCamera(false)
                    }
                }
            }
        }
    }

    /**
     * Sized from the host's left bar: its width is the width of R.id.left, and its height reaches
     * down to the top of that bar's line view. If either lookup fails, runCatching swallows the
     * error, the layout params are not set here, and only a debug log is written.
     */
    private val srQuitView: ScreenRecordQuitView by lazy {
        ScreenRecordQuitView(mRootView.context).apply {
            id = View.generateViewId()
            runCatching {
                val ll = mRootView.findViewById<View>(com.melberix.im.R.id.left)
                val v = ll.findViewById<View>(cn.melberix.cv.imview.R.id.line)
                layoutParams = ConstraintLayout.LayoutParams(
                    ll.width, v.top).apply {
                    startToStart = mRootView.id
                    topToTop = mRootView.id
                }
            }.onFailure {
                MLog.d(TAG, "找不到 nemo 工具里的 view 坐标")
            }
        }
    }

    /**
     * Delay in milliseconds before srBg is removed after the controls are attached.
     */
    private val removeBgTime = 100L
    private val removeBgRunnable: Runnable by lazy { Runnable { mRootView.removeView(srBg) } }
    /**
     * Runs on the main looper. Its pending work is cancelled when srBg is tapped, when either
     * toggle listener runs, and in onDestroy.
     */
    private val removeBgHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * When true, starting and resuming skip opening the camera; it is set only from outside this
     * class.
     */
    var cameraIsOccupation = false
    var isBigPreview = false
    /**
     * Set after any successful attach; showScreenRecordController returns early while it is true,
     * so the controls are attached only once.
     */
    private var hasAdd = false
        get() = field
        set(value) {
            field = value
        }

    internal var srExecutor: ScreenRecorderHelper.SrExecutor? = null
    /**
     * Recording limit in seconds; reset to 180 after every stop.
     */
    private var totalSecond = 0
    /**
     * Last tick handled by onRecordTime; -1 means no tick yet, which makes the next tick switch
     * the UI to the recording state.
     */
    private var lastSecond = 0
    /**
     * True after onPause or after the preview was opened; onResume does its work only while it is
     * true.
     */
    private var isPause = false
    /**
     * Start margin used by srEnterView; each host path sets its own value.
     */
    private var middleSize = 0

    /**
     * 是否在录制中
     */
    var isRecording = false


    /**
     * Resets the countdown and creates the executor. Every listener callback below returns early
     * once the activity is destroyed.
     */
    init {

        lastSecond = -1
        totalSecond = 180
        srExecutor = ScreenRecorderHelper.SrExecutor(container).apply {
            // Raises the bitrate to 6000000 bits per second only when the device model string
            // matches one fixed value.
            if (isNeedHighQualityPhone()) {
                // 指定机型提高码率
                videoBitrate(6000000)
            }
            setIScreenRecordListener(object : ScreenRecorderHelper.IScreenRecordListener {
                override fun onStartRecord() {
                    if (isDestroy(container)) return
                    CmHelper.sendStartRecording(container)
                    MLog.d(TAG, "开始录制 ${srExecutor?.hashCode() ?: 0}")
                    CMLog.createCustomLog().commitLog("开始录制")
                    // The camera is reopened at start unless another user holds it.
                    if (PermissionUtils.hasPermission(container, Manifest.permission.CAMERA) && !cameraIsOccupation) {
                        if (isRobotType) {
                            cameraDisplayManager?.openBackCamera()
                        } else {
                            cameraDisplayManager?.openFrontCamera()
                        }

                    }
                    if (isRobotType) {
                        srChangeCamera?.visibility = View.GONE
                    }
                    srEnterViewWithCamera.showCamera(true)
                    srEnterViewWithCamera.updateUI(true)
                    srEnterViewWithCamera.startProgress()
                    isRecording = true
                }

                override fun onStopRecord() {
                    if (isDestroy(container)) return
                    if (isRobotType) {
                        srChangeCamera?.visibility = View.VISIBLE
                    }
                    MLog.d(TAG, "停止录制")
                    CMLog.createCustomLog().commitLog("停止录制")
                    isRecording = false
                    if (lastSecond < totalSecond) {
                        CmHelper.sendEndRecording(container)
                    } else {
                        CmHelper.sendAutoEndRecording(container)
                    }
                    cameraDisplayManager?.closeCamera()
                    srEnterViewWithCamera.resetProgress()
                    srEnterViewWithCamera.showCamera(false)
                    srEnterViewWithCamera.updateUI(false)
                    totalSecond = 180
                    lastSecond = -1
                    this@apply.onDestroy()
                }


                // Ticks with a second not greater than lastSecond are ignored. The text counts
                // down: second 15 leaves 165, so minute 2 and second1 45 give "02:45"; second 175
                // gives "00:05". Because the limit is 180, the minute stays one digit, which the
                // "0" prefix relies on. When second reaches totalSecond, the UI resets and the
                // executor is toggled to stop.
                override fun onRecordTime(second: Int) {
                    if (isDestroy(container)) return
                    if (lastSecond == -1) {
                        srEnterViewWithCamera.updateUI(true)
                    }
                    if (lastSecond >= second) {
                        return
                    }
                    val leftSecond = totalSecond - second
                    val minute = (leftSecond % 3600) / 60
                    val second1 = leftSecond % 60
                    val secondStr = StringBuilder()
                    if (second1 < 10) {
                        secondStr.append("0")
                    }
                    secondStr.append(second1)
                    srEnterViewWithCamera.updateTime("0$minute:$secondStr")
                    if (second == totalSecond) {
                        if (isRecording) {
                            isRecording = false
                        }
                        srEnterViewWithCamera.updateUI(false)
                        srExecutor?.toggleScreenRecord()
                    }
                    lastSecond = second
                }

                // Only logs the code: 1000 means not enough storage, 1001 means no authorization,
                // 1002 means recording is unsupported. The UI always returns to the idle state.
                override fun onError(errorType: Int) {
                    if (isDestroy(container)) return
                    srEnterViewWithCamera.updateUI(false)
                    when (errorType) {
                        1000 -> MLog.d(TAG, "没有足够的存储空间了")
                        1001 -> MLog.d(TAG, "没有授权哦")
                        1002 -> MLog.d(TAG, "不支持录屏")
                    }
                    CMLog.createCustomLog().commitLog("录制失败,错误码:$errorType")
                }

                // The finish is logged before the destroy check, so it is recorded even when the
                // activity is gone. isPause is set so that returning from the preview activity
                // runs onResume and reopens the camera.
                override fun onRecordFinish(file: File) {
                    CMLog.createCustomLog().commitLog("录制完成")
                    if (isDestroy(container)) return
                    ScreenRecordPreviewActivity.start(container, file)
                    isPause = true

                }
            })
        }
    }

    /**
     * Compares the device model string with one fixed model name.
     */
    private fun isNeedHighQualityPhone(): Boolean {
        return getPhontModelString() == "Xiaomi MI PAD 4"
    }

    /**
     * Attaches to the robot or nemo layout depending on isRobotType, then also tries the Python
     * and KN hosts. Whatever ran, the last steps detach both views again and add them to mRootView
     * at getIndex. The views therefore end up there, while settings from the host paths stay in
     * place: side bar width, big preview, and the cleared menu icon.
     */
    private fun addDefaultController(quitClickCallback: (() -> Unit)?) {
        if (isRobotType) {

            if (tryAddToRobot(true, quitClickCallback)) {
                hasAdd = true
            }
        } else {
            if (tryAddToNemo(true)) {
                hasAdd = true
            }
        }
        if (tryAddToPython(true)) {
            hasAdd = true
        }
        if (tryAddToKn(true)) {
            hasAdd = true
        }
        middleSize = dimen(cn.melberix.cv.imview.R.dimen.dp_96)
        removeViewParent()
        mRootView.addView(srQuitView, getIndex())
        mRootView.addView(srEnterViewWithCamera, getIndex())
        removeBgHandler.postDelayed(removeBgRunnable, removeBgTime)
        hasAdd = true
    }

    /**
     * Only audio is asked for first; the camera is requested in the permission callback.
     */
    private val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Attaches default controls right away so they show during the permission dialogs. When audio
     * is granted, the camera is requested only the first time ever, tracked by a preference flag.
     * Later calls just check camera permission without prompting. Either result goes to
     * tryAddEditRecordView. If audio is denied, nothing more happens and the default controls
     * stay.
     */
    fun showScreenRecordController(quitClickCallback: (() -> Unit)?) {
        if (hasAdd) return
        addDefaultController(quitClickCallback)

        RequestPermissionHelper.checkPermission(container, string(R.string.audio_grant_tips_title),
            string(R.string.audio_grant_tips_content), permissions) {
            // Once an attach has run with camera permission, later permission callbacks do not
            // attach the views again.
            if (executing) return@checkPermission
            if (it) {
                var isFirstInHasRequestedCamera = SPUtil.getInstance().getBoolean("isFirstInHasRequestedCamera", false)
                if (!isFirstInHasRequestedCamera) {
                    RequestPermissionHelper.checkPermission(
                        container,
                        string(R.string.photo_grant_tips_title),
                        string(R.string.photo_grant_tips_content),
                        arrayOf(Manifest.permission.CAMERA)) { h ->
                        SPUtil.getInstance().put("isFirstInHasRequestedCamera", true)
                        tryAddEditRecordView(h, quitClickCallback)
                    }
                } else {
                    val isHasPermission = PermissionUtils.checkPermission(container, arrayOf(Manifest.permission.CAMERA))
                    tryAddEditRecordView(isHasPermission, quitClickCallback)
                }

            }
        }
    }

    /**
     * Set to true only by tryAddEditRecordView when the camera is granted.
     */
    private var executing = false

    /**
     * The argument tells whether the camera is granted. It selects the big preview, and when false
     * each host path shows the mode-change toast. Hosts are tried as robot, nemo, Python, KN,
     * kids, then a default placement. If the robot path fails and the camera is granted, the front
     * camera opens before the other hosts are tried.
     */
    private fun tryAddEditRecordView(it: Boolean, quitClickCallback: (() -> Unit)?) {
        if (it) {
            executing = true
        }
        if (tryAddToRobot(it, quitClickCallback)) {
            hasAdd = true
            if (it) {
                cameraDisplayManager?.openBackCamera()
            }
            return
        } else {
            if (it) {
                cameraDisplayManager?.openFrontCamera()
            }
        }
        if (tryAddToNemo(it)) {
            hasAdd = true
            return
        }
        if (tryAddToPython(it)) {
            hasAdd = true
            return
        }

        if (tryAddToKn(it)) {
            hasAdd = true
            return
        }

        if (tryAddToKids(it, quitClickCallback)) {
            hasAdd = true
            return
        }

        // The default placement always uses the small preview, even with camera permission.
        middleSize = dimen(cn.melberix.cv.imview.R.dimen.dp_96)
        removeViewParent()
        srEnterViewWithCamera.showBig(false)
        mRootView.addView(srQuitView, getIndex())
        mRootView.addView(srEnterViewWithCamera, getIndex())
        removeBgHandler.postDelayed(removeBgRunnable, removeBgTime)
        hasAdd = true
    }

    /**
     * Detaches both views from any parent so the following addView calls do not throw
     * IllegalStateException. Reading the lazy properties also creates the views.
     */
    private fun removeViewParent() {
        if (srQuitView.parent != null) (srQuitView.parent as? ViewGroup)?.removeView(srQuitView)
        if (srEnterViewWithCamera.parent != null) (srEnterViewWithCamera.parent as? ViewGroup)?.removeView(
            srEnterViewWithCamera)
    }

    /**
     * The host is recognized by both the side bar R.id.left and the role view R.id.middle.
     * middleSize is the role view's left plus half the gap to tv_add_role. With left 200 and
     * tv_add_role at 260, that is 200 + 60/2 = 230. The quit view goes at index 1 of the side bar
     * background. Any exception returns false.
     */
    private fun tryAddToNemo(it: Boolean): Boolean {
        //判断是否是nemo工具
        try {
            val leftSideBar = mRootView.findViewById<CmSideBar>(com.melberix.im.R.id.left)
            val displayRoleView = mRootView.findViewById<CmDisplayRoleView?>(com.melberix.im.R.id.middle)
            if (leftSideBar != null && displayRoleView != null) {
                val nemoLeftSideBarWidth = displayRoleView.left
                val nemoTvRoleWidth = displayRoleView.findViewById<View>(R.id.tv_add_role).left - displayRoleView.left
                middleSize = displayRoleView.left + nemoTvRoleWidth / 2

                leftSideBar.getSidebarBinding().menu.setImageDrawable(null)
                removeViewParent()
                leftSideBar.getSidebarBinding().sideBackground.addView(srQuitView, 1)
                srEnterViewWithCamera.leftSideBarWidth = nemoLeftSideBarWidth
                srEnterViewWithCamera.showBig(it)
                mRootView.addView(srEnterViewWithCamera, getIndex())
                removeBgHandler.postDelayed(removeBgRunnable, removeBgTime)
                if (!it) {
                    toastSuccess(R.string.sr_change_mode)
                }
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * The host is recognized by the class of the activity that owns the root context.
     */
    private fun tryAddToKn(it: Boolean): Boolean {
        //判断是否是KN工具
        if (mRootView.context.getActivityFromContext() is KNActivity) {
            middleSize = dimen(cn.melberix.cv.imview.R.dimen.dp_96)
            removeViewParent()
            srEnterViewWithCamera.showBig(it)
            mRootView.addView(srEnterViewWithCamera, getIndex())
            removeBgHandler.postDelayed(removeBgRunnable, removeBgTime)
            if (!it) {
                toastSuccess(R.string.sr_change_mode)
            }
            return true
        }
        return false
    }

    /**
     * Same as the KN path, except that middleSize is left unchanged.
     */
    private fun tryAddToPython(it: Boolean): Boolean {
        //判断是否是python工具
        if (mRootView.context.getActivityFromContext() is PythonActivity) {
            removeViewParent()
            srEnterViewWithCamera.showBig(it)
            mRootView.addView(srEnterViewWithCamera, getIndex())
            removeBgHandler.postDelayed(removeBgRunnable, removeBgTime)
            if (!it) {
                toastSuccess(R.string.sr_change_mode)
            }
            return true
        }
        return false
    }


    /**
     * Only R.id.left is checked, so any layout with that side bar matches here. Because
     * tryAddEditRecordView tries this first, it takes precedence over the nemo path there. The
     * window is appended on top, ignoring toBelowView. isRobotType becomes true, so later starts
     * and resumes open the back camera. Any Throwable is printed and false is returned.
     */
    private fun tryAddToRobot(it: Boolean, quitClickCallback: (() -> Unit)?): Boolean {
        try {
            val leftSideBar =
                mRootView.findViewById<com.dranorel.creativecenter.customview.CmSideBar>(com.melberix.im.R.id.left)
            if (null != leftSideBar) {
                leftSideBar.getSidebarBinding().menu.setImageDrawable(null)
                removeViewParent()

                srQuitView.id = R.id.id_robot_quit_view
                leftSideBar.addView(srQuitView, 1)
                srQuitView.click {
                    quitClickCallback?.invoke()
                }
                srEnterViewWithCamera.id = R.id.id_robot_camera_view
                srEnterViewWithCamera.leftSideBarWidth = leftSideBar.right
                srEnterViewWithCamera.showBig(it)
                mRootView.addView(srEnterViewWithCamera)
                removeBgHandler.postDelayed(removeBgRunnable, removeBgTime)
                if (!it) {
                    toastSuccess(R.string.sr_change_mode)
                }
                isRobotType = true
                return true
            }

        } catch (e: Throwable) {
            e.printStackTrace()

        }
        return false
    }

    /**
     * The host is recognized by R.id.cl_left. The notch callback may run later; when cl_left
     * starts right of 0 and a notch exists, the quit bar's start padding becomes the first notch
     * rect's right edge. The bar spans up to cl_left's right edge and is dp_55 tall.
     */
    private fun tryAddToKids(it: Boolean, quitClickCallback: (() -> Unit)?): Boolean {
        val clLeft = mRootView.findViewById<ConstraintLayout>(R.id.cl_left)
        srEnterViewWithCamera.showBig(it)
        if (clLeft != null) {
            NotchScreenManager.getInstance().getNotchInfo(container) { info ->
                val left = clLeft.left
                if (left > 0 && info != null && info.hasNotch) {
                    val notchRectCount = info.notchRects?.size ?: 0
                    if (notchRectCount >= 1) {
                        val bottom = info.notchRects[0].right
                        srQuitView.setPadding(bottom, 0, 0, 0)
                    }
                }
            }

            srQuitView.setbg(drawable(R.color._461b7e))
            srQuitView.layoutParams.apply {
                width = clLeft.right
                height = dimen(cn.melberix.cv.imview.R.dimen.dp_55)
            }
            srQuitView.click {
                quitClickCallback?.invoke()
            }
            removeViewParent()
            mRootView.addView(srQuitView, getIndex())
            srEnterViewWithCamera.leftSideBarWidth = clLeft.right
            srEnterViewWithCamera.showBig(it)
            mRootView.addView(srEnterViewWithCamera, getIndex())
            removeBgHandler.postDelayed(removeBgRunnable, removeBgTime)
            if (!it) {
                toastSuccess(R.string.sr_change_mode)
            }
            return true
        }
        return false
    }


    /**
     * GONE removes the quit bar from layout entirely.
     */
    fun updateScreenRecordQuitVisibility(isVisibility: Boolean) {
        if (isVisibility) {
            srQuitView.visibility = View.VISIBLE
        } else {
            srQuitView.visibility = View.GONE
        }
    }

    /**
     * INVISIBLE hides the window but keeps its layout space.
     */
    fun updateSrEnterVisibility(isVisibility: Boolean) {
        if (isVisibility) {
            srEnterViewWithCamera.visibility = View.VISIBLE
        } else {
            srEnterViewWithCamera.visibility = View.INVISIBLE
        }
    }

    /**
     * Forwards the result only when data is present, together with the screen width the caller
     * measured.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, mScreenWidth: Int) {
        if (data != null) {
            srExecutor?.onActivityResult(container, requestCode, resultCode, data, mScreenWidth)
        }
    }

    fun startScreenRecord(context: Context, mediaProjection: MediaProjection) {
        srExecutor?.startScreenRecord(context, mediaProjection)
    }

    /**
     * Created lazily by the window's attach listener or by onResume, and shared with the window
     * for camera switching.
     */
    private var cameraDisplayManager: CameraDisplayManager? = null

    /**
     * Does nothing unless a pause or a finished recording set isPause. Resetting lastSecond makes
     * the next tick restore the recording UI. The camera manager is recreated if missing and
     * reopened unless occupied.
     */
    fun onResume() {
        if (!isPause) return
        lastSecond = -1
        srEnterViewWithCamera.updateTime("")


        if (cameraDisplayManager == null) {
            cameraDisplayManager = CameraDisplayManager(container,
                srEnterViewWithCamera.getStreamView(),
                cameraManager).apply { init() }
        }
        if (PermissionUtils.hasPermission(container, Manifest.permission.CAMERA)) {
            if (!cameraIsOccupation) {
                if (isRobotType) {
                    cameraDisplayManager?.openBackCamera()
                } else {
                    cameraDisplayManager?.openFrontCamera()
                }
            }
            srEnterViewWithCamera.showCamera(true)
            srEnterViewWithCamera.cameraDisplayManager = cameraDisplayManager
        } else {
            srEnterViewWithCamera.showCamera(false)
        }
        isPause = false
    }

    /**
     * Stops the executor first, then cancels pending background removal, then closes the window's
     * camera.
     */
    fun onDestroy() {
        srExecutor?.onDestroy()
        removeBgHandler.removeCallbacksAndMessages(null)
        srEnterViewWithCamera.closeCarmer()
    }

    /**
     * Closes the camera and marks the pause so that onResume reopens it.
     */
    fun onPause() {
        srEnterViewWithCamera.closeCarmer()
        isPause = true
    }

    /**
     * Deletes the executor's current output file if it exists; any failure is only logged and
     * printed.
     */
    fun delFile() {
        runCatching {
            val file = srExecutor?.getFile()
            if (file?.exists() == true) {
                file.delete()
                MLog.d(TAG, "删除录制文件")
            }
        }.onFailure {
            MLog.d(TAG, "删除录制文件失败")
            it.printStackTrace()
        }
    }

    /**
     * Overrides the side bar width the window uses, replacing the value set by a host path.
     */
    fun setlLeftSideBarWidth(width: Int) {
        srEnterViewWithCamera.leftSideBarWidth = width
    }

    fun hideSrQuitView() {
        srQuitView.visibility = View.GONE
    }
}

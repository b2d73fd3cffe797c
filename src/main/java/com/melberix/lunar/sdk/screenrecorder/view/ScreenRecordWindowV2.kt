/*
 * Hosts a floating recording widget with two panels and a centred record button: a camera preview
 * "stream wall" for video mode and a compact control panel for audio mode. ViewDragHelper drags
 * whichever panel is visible, and onViewPositionChanged moves the hidden one along with it. On
 * release the position is stored in finalLeft/finalTop, and onLayout uses it to place both panels
 * inside the horizontal insets, snapped to the top or bottom edge. Panel callbacks arrive through
 * iSrCtrlListener, which switches modes, opens or closes the camera through cameraDisplayManager
 * and requests camera permission when needed. Panels and the button stay hidden until
 * notifyEditorLoadFinished runs.
 */
package com.melberix.lunar.sdk.screenrecorder.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.widget.ViewDragHelper
import cn.melberix.cupermissions.Status
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sdk.screenrecorder.CameraDisplayManager
import com.melberix.lunar.sdk.screenrecorder.listener.ISrCtrlListener
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.RequestPermissionHelperV2
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.clickWithDebounce
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.toastWarn
import com.melberix.lunarb2c.R
import com.melberix.live.R as LiveR
import com.melberix.toolssdk.cpp.manager.WoodToolsManager
import com.melberix.utils.util.isPadDevice
import kotlin.math.abs

/**
 * adaptNotch widens the fallback screen width by the notch margin, largeSize selects the wider
 * control-panel width, and hasGuide sets the initial visibility of the guide entry on both panels.
 */
class ScreenRecordWindowV2(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    adaptNotch: Boolean = true, largeSize: Boolean = false, hasGuide: Boolean = false
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val isPad = isPadDevice()
    /**
     * Fallback control-panel width, used before srSmall has been measured and for the first
     * placement when camera permission is missing.
     */
    private val initSmallWidth = if (isPad) {
        if (largeSize) dimen(LiveR.dimen.pad_dp_375) else dimen(LiveR.dimen.pad_dp_309)
    } else {
        if (largeSize) dimen(LiveR.dimen.dp_276) else dimen(LiveR.dimen.dp_226)
    }
    /**
     * Fallback stream-wall width, used before measurement and for the first placement when camera
     * permission is granted.
     */
    private val initStreamWidth = if (isPad) {
        dimen(LiveR.dimen.pad_dp_240)
    } else {
        dimen(LiveR.dimen.dp_178)
    }
    /**
     * Only used by onLayout when the view's own width is still 0.
     */
    private val screenWidth by lazy {
        ScreenUtils.getScreenWidth() + if (adaptNotch) {
            CreativeStoreConstants.NOTCHMARGIN
        } else {
            0
        }
    }
    var dp10 = dimen(LiveR.dimen.dp_10)
    /**
     * Fixed heights used by onLayout for the vertical bounds of each panel, whatever the measured
     * height is.
     */
    private val initStreamWallHeight = if (isPad) {
        dimen(LiveR.dimen.pad_dp_188)
    } else {
        dimen(LiveR.dimen.dp_136)
    }
    private val initSmallHeight = if (isPad) {
        dimen(LiveR.dimen.pad_dp_67)
    } else {
        dimen(LiveR.dimen.dp_48)
    }
    /**
     * Right-side gap kept for the control panel in onLayout; the stream wall is only kept inside
     * maxWidth itself.
     */
    private val horizontalEndInset: Int
        get() = dimen(
            if (isPad) {
                LiveR.dimen.pad_dp_12
            } else {
                LiveR.dimen.dp_12
            }
        )
    /**
     * A null srStreamWall gives null != 0, so the elvis falls back to initStreamWidth; a measured
     * width of 0 also falls back, so callers never get 0.
     */
    val srStreamWallWidth: Int
        get() {
            return if (srStreamWall?.measuredWidth != 0) {
                srStreamWall?.measuredWidth ?: initStreamWidth
            } else {
                initStreamWidth
            }
        }
    /**
     * Same fallback rule as srStreamWallWidth, applied to the control panel.
     */
    val srSmallWidth: Int
        get() {
            return if (srSmall?.measuredWidth != 0) {
                srSmall?.measuredWidth ?: initSmallWidth
            } else {
                initSmallWidth
            }
        }
    /**
     * The value -1 means "no position yet"; onLayout then replaces it with a right-aligned
     * default.
     */
    private var finalLeft = -1
    /**
     * Compared with halfScreenHeight in onLayout to decide whether the panels sit at the top or at
     * the bottom.
     */
    private var finalTop = 0

    private val mDragHelper: ViewDragHelper by lazy {
        // The sensitivity of 3f makes the touch slop smaller than the default of 1f would.
        ViewDragHelper.create(this@ScreenRecordWindowV2, 3f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                //触摸的是 srStreamWall 或 srSmall 时进行拖拽
                return if (child == srStreamWall || child == srSmall) {
                    MLog.d("ScreenRecordWindow", "srWindow tryCaptureView match")
                    // Makes onLayout skip repositioning until onTouchEvent sees UP or CANCEL, so a
                    // layout pass cannot snap the panel back while it is moving.
                    isViewDragging = true
                    true
                } else {
                    false
                }
            }

            override fun onViewPositionChanged(
                changedView: View, left: Int, top: Int, dx: Int, dy: Int
            ) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                // Keeps the two panels stacked at the same origin, so a mode switch shows the
                // other panel where the user left this one.
                if (changedView == srStreamWall) {
                    srSmall?.layout(left, top, left + (srSmall?.measuredWidth ?: 0), top + (srSmall?.measuredHeight ?: 0))
                } else if (changedView == srSmall) {
                    srStreamWall?.layout(left, top, left + (srStreamWall?.measuredWidth ?: 0), top + (srStreamWall?.measuredHeight ?: 0))
                }
            }

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                super.onViewCaptured(capturedChild, activePointerId)
                MLog.d("ScreenRecordWindow", "onViewCaptured")
            }

            override fun clampViewPositionHorizontal(
                child: View, left: Int, dx: Int
            ): Int {
                // The left bound leaves room for the host's side bar; the right bound keeps the
                // whole panel inside this view.
                val maxCouldLeft = paddingStart + leftSideBarWidth
                return when {
                    child == srStreamWall -> {
                        val maxLeft = width - (srStreamWall?.width ?: 0)
                        left.coerceAtLeast(maxCouldLeft).coerceAtMost(maxLeft)
                    }

                    child == srSmall -> {
                        val maxLeft = width - (srSmall?.width ?: 0)
                        left.coerceAtLeast(maxCouldLeft).coerceAtMost(maxLeft)
                    }

                    else -> {
                        super.clampViewPositionHorizontal(child, left, dx)
                    }
                }
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                // Vertical bounds run from the top padding down to the view height minus the panel
                // height.
                val maxCouldTop = paddingTop
                return when {
                    child == srStreamWall -> {
                        val maxTop = height - (srStreamWall?.height ?: 0)
                        top.coerceAtLeast(maxCouldTop).coerceAtMost(maxTop)
                    }

                    child == srSmall -> {
                        val maxTop = height - (srSmall?.height ?: 0)
                        top.coerceAtLeast(maxCouldTop).coerceAtMost(maxTop)
                    }

                    else -> {
                        super.clampViewPositionVertical(child, top, dy)
                    }
                }
            }

            // Remembers where the panel was dropped, for the next onLayout. Settling at the
            // current spot ends the drag without a fling, and computeScroll finishes the settle.
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                if (releasedChild == srStreamWall) {
                    finalLeft = srStreamWall?.left ?: 0
                    finalTop = srStreamWall?.top ?: 0
                } else if (releasedChild == srSmall) {
                    finalLeft = srSmall?.left ?: 0
                    finalTop = srSmall?.top ?: 0
                }
                mDragHelper.settleCapturedViewAt(finalLeft, finalTop)
                invalidate()
            }

            // A range of 0 on both axes would stop ViewDragHelper's slop check from ever passing,
            // so panels with clickable children could not be dragged. Returning 1 keeps dragging
            // possible, and the clamps do the real bounding.
            override fun getViewHorizontalDragRange(child: View): Int {
                return 1
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return 1
            }
        })
    }
    private var isRecording = false
    private var pendingAvatarUrl: String? = null
    private var shouldShowAvatar = false
    private var srStreamWall: ScreenRecordStreamWallViewV2? = null
    private var srContent: ScreenRecordPreviewPanel? = null
    private var srSmall: ScreenRecordControlPanel? = null
    private var recordButton: View? = null

    /**
     * Camera calls go through this manager; while it is null the mode switches only change which
     * panel is visible.
     */
    var cameraDisplayManager: CameraDisplayManager? = null
    private var isBigPreview = false
    /**
     * Set by the host. It is used as the left drag limit and as the edge that onLayout nudges
     * panels away from.
     */
    var leftSideBarWidth = 0
    var onRecordModeChangeListener: ((Boolean) -> Unit)? = null
    var sdkToolsManagerProvider: (() -> WoodToolsManager?)? = null

    fun setBigPreview(isBigPreview: Boolean) {
        this.isBigPreview = isBigPreview
    }

    /**
     * Receives actions from both panels. The runtime type of the view tells which panel sent the
     * action.
     */
    private val iSrCtrlListener = object : ISrCtrlListener {
        override fun onDismiss(view: View) {
            // Without a tools manager, there is no check on whether another user holds the camera.
            val manager = sdkToolsManagerProvider?.invoke()
            if (manager == null) {
                dismiss(view)
                return
            }

            // The device-in-use result comes back through a callback. Posting to the main looper
            // keeps the visibility changes and camera calls on the UI thread.
            manager.getDeviceInUse {
                Handler(Looper.getMainLooper()).post {
                    dismiss(view, it?.camera ?: false)
                }
            }
        }

        // isWebUsingCamera true means the camera is left alone (not closed or reopened), and only
        // the panels and listeners change.
        fun dismiss(view: View, isWebUsingCamera: Boolean = false) {
            // Dismissing the preview panel switches to audio mode. The camera is closed only when
            // permission exists and it is not in use elsewhere.
            if (view is ScreenRecordPreviewPanel) {

                srStreamWall?.visibility = GONE
                srSmall?.visibility = VISIBLE

                toastSuccess(string(R.string.sr_change_audio_mode), true)

                CmHelper.sendDisableRecording(context)
                if (PermissionUtils.hasPermission(context, Manifest.permission.CAMERA) && !isWebUsingCamera) {
                    cameraDisplayManager?.closeCamera()
                }
                onRecordModeChangeListener?.invoke(false)
            } else if (view is ScreenRecordControlPanel) {
                if (PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                    toastSuccess(string(R.string.sr_change_video_mode), true)

                    if (!isWebUsingCamera) {
                        cameraDisplayManager?.openFrontCamera()
                        isBackCamera = false
                    }

                    srStreamWall?.visibility = VISIBLE
                    srContent?.visibility = VISIBLE
                    srSmall?.visibility = GONE
                    onRecordModeChangeListener?.invoke(true)
                    return
                }

                if (isRecording) {
                    toastWarn(string(R.string.camera_permissions_not_enabled), true)
                    return
                }

                // The switch happens inside the grant callback. Returning it.isGrant reports to
                // the helper whether the permission was granted.
                requestCameraPermission {
                    if (it.isGrant) {
                        toastSuccess(R.string.sr_change_video_mode)

                        if (!isWebUsingCamera) {
                            cameraDisplayManager?.openFrontCamera()
                            isBackCamera = false
                        }
                        srStreamWall?.visibility = VISIBLE
                        srContent?.visibility = VISIBLE
                        srSmall?.visibility = GONE
                        onRecordModeChangeListener?.invoke(true)
                    }
                    it.isGrant
                }
            }
        }

        // The flag tells the listener which panel toggled. A false result puts both panels back
        // into the not-recording state.
        override fun onToggle(view: View, b: Boolean?) {
            onToggleListener?.onToggle(view is ScreenRecordPreviewPanel, b) {
                if (!it) {
                    updateUI(false)
                }
            }
        }

        // Flips between the front and back camera and keeps isBackCamera in step with it. It does
        // nothing without camera permission.
        override fun onCameraConvert(view: View) {
            if (!PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) return
            if (!isBackCamera) {
                cameraDisplayManager?.openBackCamera()
            } else {
                cameraDisplayManager?.openFrontCamera()
            }
            isBackCamera = !isBackCamera
        }

        override fun onRecordGuideClick(view: View) {
            onRecordGuideClickListener?.invoke()
        }
    }
    private val mLocation = IntArray(2)
    /**
     * A visible target is hit when the point lies within its window rectangle. A point outside
     * that rectangle still counts if the move since the last ACTION_DOWN is a fast scroll. An
     * invisible target never counts.
     */
    fun isTouchPointInView(target: View?, x: Float, y: Float): Boolean {
        if (target != null && target.visibility != VISIBLE) {
            return false
        }
        // The rectangle is in window coordinates, while the callers pass MotionEvent x/y relative
        // to this view, so the two only match when this view sits at the window origin.
        target?.getLocationInWindow(mLocation)
        val left = mLocation[0]
        val top = mLocation[1]
        val right = left + (target?.measuredWidth ?: 0)
        val bottom = top + (target?.measuredHeight ?: 0)
        val isInView = y in top.toFloat()..bottom.toFloat() && x in left.toFloat()..right.toFloat()
        if (!isInView) {
            return isFastScroll(target, x, y)
        }
        return true
    }

    private var lastScrollX = 0f
    private var lastScrollY = 0f

    // 移动距离超过目标视图宽或高时视为快速滑动
    fun isFastScroll(target: View?, x: Float, y: Float): Boolean {
        // Returns true when the move reaches the target's width or its height. For example, with a
        // 300x100 target and a move of 50 across and 120 down, the height is reached, so it
        // counts. A zero x or y always gives false, and a null target gives a size of 0, so any
        // other point counts.
        return if (x != 0F && y != 0F) {
            !(abs(x - lastScrollX) < (target?.measuredWidth ?: 0) && abs(y - lastScrollY) < (target?.measuredHeight
                ?: 0))
        } else {
            false
        }
    }

    private var isViewDragging = false
    private var isBackCamera = false
    var onToggleListener: OnToggleListener? = null
    var onAttachListener: OnAttachListener? = null
    private var wallOriginalLeft = -1
    private var smallOriginalLeft = -1
    /**
     * Worked example: a screen height of 2000 with dp10 = 20 gives 980. A panel top at or below
     * this is laid out along the bottom edge.
     */
    private val halfScreenHeight by lazy {
        val screenHeight = ScreenUtils.getScreenHeight() / 2
        screenHeight - dp10
    }
    var onRecordGuideClickListener: (() -> Unit)? = null

    /**
     * Returns the guide view of whichever panel is visible. It returns null when the stream wall
     * is hidden and the control panel is not visible either.
     */
    fun getRecordGuideView(): View? {
        return if (srStreamWall == null || srStreamWall?.visibility != VISIBLE) {
            srSmall?.takeIf { it.visibility == VISIBLE }?.getRecordGuideView()
        } else {
            srContent?.getRecordGuideView()
        }
    }

    init {
        // inflate with a root attaches the layout to this view and returns the root, so
        // contentView is this layout itself. The record button layout is inflated first, then the
        // window layout.
        val contentView = if (isPad) {
            inflate(context, R.layout.view_media_record_button_pad, this)
            inflate(context, R.layout.screen_record_window_v2_pad, this)
        } else {
            inflate(context, R.layout.view_media_record_button, this)
            inflate(context, R.layout.screen_record_window_v2, this)
        }
        srStreamWall = contentView.findViewById(R.id.srStreamWall)
        srContent = srStreamWall?.srContent
        srSmall = contentView.findViewById(R.id.srSmall)
        // Centres the record button on every side of the parent. The debounced click sends a
        // toggle that is not from the preview panel and has checked set to false.
        recordButton = findViewById<View?>(R.id.mediaRecordButton).apply {
            this?.layoutParams = (this?.layoutParams as? LayoutParams)?.apply {
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
            }
            this?.clickWithDebounce {
                onToggleListener?.onToggle(false, false) {
                    if (!it) {
                        updateUI(false)
                    }
                }
            }
        }
        // Everything starts hidden; notifyEditorLoadFinished shows it.
        recordButton?.visibility = GONE
        srStreamWall?.visibility = GONE
        srSmall?.visibility = GONE
        // 没有配置任何录制指南时不显示指南入口
        setRecordGuideVisible(hasGuide)
    }

    fun showBig(showBig: Boolean) {
        this.showBig = showBig
    }

    /**
     * Connects both panels to the shared listener and applies the stored avatar state to the
     * preview panel.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        keepScreenOn = true
        srContent?.iSrCtrlListener = iSrCtrlListener
        srSmall?.iSrCtrlListener = iSrCtrlListener
        if (shouldShowAvatar) {
            srContent?.showUserAvatar(pendingAvatarUrl)
        } else {
            srContent?.hideUserAvatar()
        }
        onAttachListener?.onAttachToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onAttachListener?.onDetachFromWindow()
    }

    /**
     * The early return while dragging leaves the children where ViewDragHelper put them. Otherwise
     * the panels are placed from finalLeft/finalTop.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (isViewDragging) {
            return
        }
        super.onLayout(changed, l, t, r, b)
        val maxWidth = if (width > 0) width else screenWidth

        // The first placement aligns the panel that is likely to show to the right, with a dp10
        // gap: the stream wall with camera permission, the control panel without.
        if (finalLeft == -1) {
            val hasPermission = PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)
            finalLeft = (maxWidth - (if (hasPermission) initStreamWidth else initSmallWidth) - dp10)
        }

        // Worked example: maxWidth 1000, srSmallWidth 300, inset 30, finalLeft 750 gives smallR
        // 1050 > 970, so the panel moves to 670..970.
        var smallL = finalLeft
        var smallR = finalLeft + srSmallWidth
        if (smallR > maxWidth - horizontalEndInset) {
            smallL = maxWidth - horizontalEndInset - srSmallWidth
            smallR = smallL + srSmallWidth
        }
        // With no start padding, a panel dragged fully left ends at leftSideBarWidth. It is then
        // pushed a further dp10 off the side bar.
        if (smallL == leftSideBarWidth) {
            smallL = leftSideBarWidth + dp10
            smallR = smallL + srSmallWidth
        }
        var wallL = finalLeft
        var wallR = finalLeft + srStreamWallWidth
        // The wall is pulled fully inside maxWidth, with no extra inset, when its right edge
        // reaches or passes the edge.
        if (wallR >= maxWidth) {
            wallL = maxWidth - srStreamWallWidth
            wallR = wallL + srStreamWallWidth
        }
        if (wallL == leftSideBarWidth) {
            wallL = leftSideBarWidth + dp10
            wallR = wallL + srStreamWallWidth
        }
        // Vertically, both panels snap to dp10 from the top or the bottom edge. The stored
        // finalTop only chooses which edge.
        if (finalTop >= halfScreenHeight) {
            srStreamWall?.layout(wallL, b - t - dp10 - initStreamWallHeight, wallR, b - t - dp10)
            srSmall?.layout(smallL, b - t - dp10 - initSmallHeight, smallR, b - t - dp10)
        } else {
            srStreamWall?.layout(wallL, dp10, wallR, dp10 + initStreamWallHeight)
            srSmall?.layout(smallL, dp10, smallR, dp10 + initSmallHeight)
        }
    }

    /**
     * UP and CANCEL stop any drag and are never intercepted. DOWN records the start point for the
     * fast-scroll test. The helper decides interception only for touches on a panel.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_CANCEL || ev?.action == MotionEvent.ACTION_UP) {
            mDragHelper.cancel()
            return false
        }
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            lastScrollX = ev.x
            lastScrollY = ev.y
        }
        if (ev != null && isTouchPointInView(srStreamWall, ev.x, ev.y)) {
            return mDragHelper.shouldInterceptTouchEvent(ev)
        }
        if (ev != null && isTouchPointInView(srSmall, ev.x, ev.y)) {
            return mDragHelper.shouldInterceptTouchEvent(ev)
        }
        return false
    }

    /**
     * The drag ends on UP or CANCEL. Touches on a panel are fed to the helper and consumed.
     * Exceptions from the helper are swallowed by runCatching.
     */
    override fun onTouchEvent(me: MotionEvent?): Boolean {
        if (me?.action == MotionEvent.ACTION_UP || me?.action == MotionEvent.ACTION_CANCEL) {
            MLog.d("ScreenRecordWindow", "MotionEvent.ACTION_UP")
            isViewDragging = false
        }
        if (me?.action == MotionEvent.ACTION_DOWN) {
            lastScrollX = me.x
            lastScrollY = me.y
        }
        if (me != null && isTouchPointInView(srStreamWall, me.x, me.y)) {
            runCatching {
                mDragHelper.processTouchEvent(me)
            }
            return true
        }
        if (me != null && isTouchPointInView(srSmall, me.x, me.y)) {
            runCatching {
                mDragHelper.processTouchEvent(me)
            }
            return true
        }
        return false
    }

    /**
     * Continues the settle started in onViewReleased, one frame at a time, until the helper
     * reports that it is done.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (mDragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    var showBig = false

    fun startProgress() {
        srStreamWall?.startProgress()
        srSmall?.startProgress()
    }

    fun resetProgress() {
        srStreamWall?.resetProgress()
        srSmall?.resetProgress()
    }

    /**
     * Records the recording state, which the dismiss logic uses to decide whether to prompt for
     * camera permission.
     */
    fun updateUI(isOn: Boolean) {
        isRecording = isOn
        srContent?.updateUI(isOn)
        srSmall?.updateUI(isOn)
    }

    fun updateTime(time: Int) {
        srContent?.updateTime(time)
        srSmall?.updateTime(time)
    }

    /**
     * Falls back to a new PreviewView that is not attached anywhere when there is no preview
     * panel.
     */
    fun getStreamView(): PreviewView {
        return srContent?.getStreamView() ?: PreviewView(context)
    }

    /**
     * The showBig parameter shadows the property and does not update it. Without camera
     * permission, the compact panel is always shown. When isOn is false and permission is granted,
     * the panels are left as they are.
     */
    fun showCamera(isOn: Boolean, showBig: Boolean) {
        if (!isOn) {
            if (!PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                srStreamWall?.visibility = GONE
                srSmall?.visibility = VISIBLE
            }
            return
        }

        if (!PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
            srStreamWall?.visibility = GONE
            srSmall?.visibility = VISIBLE
            return
        }

        if (showBig) {
            srStreamWall?.visibility = VISIBLE
            srContent?.visibility = VISIBLE
            srSmall?.visibility = GONE
        } else {
            srStreamWall?.visibility = GONE
            srSmall?.visibility = VISIBLE
        }

        // Posting the layout request lets the visibility changes apply before the panels are
        // measured and placed again.
        srStreamWall?.post {
            srStreamWall?.requestLayout()
        }
    }

    /**
     * Closes the camera only when the CAMERA permission is held.
     */
    fun closeCarmer() {
        if (PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
            cameraDisplayManager?.closeCamera()
        }
    }

    fun startRecord() {
        recordButton?.visibility = GONE
    }

    fun reset() {
        recordButton?.visibility = VISIBLE
    }

    fun release() {
        srContent?.cancel()
        srSmall?.cancel()
    }

    fun updateAudioPermissionState(isGranted: Boolean) {
        srContent?.updateAudioPermissionState(isGranted)
        srSmall?.updateAudioPermissionState(isGranted)
    }

    fun setRecordGuideVisible(isVisible: Boolean) {
        srContent?.setRecordGuideVisible(isVisible)
        srSmall?.setRecordGuideVisible(isVisible)
    }

    /**
     * Shows the record button and the panel chosen by the showBig property. This is the point
     * where the widget first becomes visible after init.
     */
    fun notifyEditorLoadFinished() {
        recordButton?.visibility = VISIBLE
        if (showBig) {
            srStreamWall?.visibility = VISIBLE
            srSmall?.visibility = GONE
        } else {
            srStreamWall?.visibility = GONE
            srSmall?.visibility = VISIBLE
        }
        invalidate()
    }

    /**
     * callback receives the permission status and its Boolean result is passed on as grantCheck.
     * Sending the user to settings is replaced with this view's own dialog.
     */
    fun requestCameraPermission(callback: (Status) -> Boolean) {
        RequestPermissionHelperV2.requestPermission(
            context = context,
            permissions = arrayOf(Manifest.permission.CAMERA),
            grantCheck = callback,
            customGoSetting = {
                goToSettingDialog()
                true
            }
        )
    }

    /**
     * The dialog needs an Activity, so nothing is shown for any other kind of context.
     */
    fun goToSettingDialog() {
        if (context is Activity) {
            RequestPermissionHelperV2.showSettingDialog(
                activity = context as Activity,
                permissions = arrayOf(Manifest.permission.CAMERA),
                setTitle = "\u8bf7\u5230\u8bbe\u7f6e\u4e2d\u5f00\u542f\u76f8\u673a\u6743\u9650",
                callback = null
            )
        }
    }

    fun controlAudioWave(isOn: Boolean) {
        srContent?.controlAudioWave(isOn)
        srSmall?.controlAudioWave(isOn)
    }

    /**
     * A null or blank URL is handled as hide. The URL is kept so that onAttachedToWindow can show
     * it again; only the preview panel shows the avatar.
     */
    fun showUserAvatar(avatarUrl: String?) {
        if (avatarUrl.isNullOrBlank()) {
            hideUserAvatar()
            return
        }
        shouldShowAvatar = true
        pendingAvatarUrl = avatarUrl
        srContent?.showUserAvatar(avatarUrl)
    }

    fun hideUserAvatar() {
        shouldShowAvatar = false
        pendingAvatarUrl = null
        srContent?.hideUserAvatar()
    }

    companion object

    interface OnAttachListener {
        fun onAttachToWindow()
        fun onDetachFromWindow() = Unit
    }

    /**
     * Implementations must call onResult. Passing false makes this view reset both panels to the
     * not-recording state.
     */
    interface OnToggleListener {
        fun onToggle(isPreviewPanel: Boolean, checked: Boolean?, onResult: (Boolean) -> Unit)
    }
}

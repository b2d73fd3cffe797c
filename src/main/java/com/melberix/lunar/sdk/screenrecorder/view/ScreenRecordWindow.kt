/*
 * Hosts a draggable overlay built from two children of screen_record_window: a larger stream wall
 * that holds the camera content, and a small view. Layout is done by hand. Listeners registered on
 * attach compute a right-aligned starting x for each child, and onLayout then places both children
 * either at that start or where the last drag ended, snapped to the top or the bottom. Touches on
 * a child, or touches moving fast from the last down point, go to a ViewDragHelper, which moves
 * the captured child and drags the other one along to the same top-left. One shared
 * ISrCtrlListener swaps which child is shown, and opens, closes or flips the camera through
 * CameraDisplayManager. Pausing is forwarded to OnToggleListener.
 */
package com.melberix.lunar.sdk.screenrecorder.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.widget.ViewDragHelper
import cn.melberix.android.sketch.SketchActivity2
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.sdk.screenrecorder.CameraDisplayManager
import com.melberix.lunar.sdk.screenrecorder.listener.ISrCtrlListener
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import kotlin.math.abs

class ScreenRecordWindow @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Resolved from the wall only in onAttachedToWindow, so it stays null before attach and every
     * method that forwards to it does nothing until then.
     */
    private var srContent:ScreenRecordStreamView? = null
    private var srStreamWall:ScreenRecordStreamWallView? = null
    private var srSmall: ScreenRecordSmallView? = null
    var cameraDisplayManager: CameraDisplayManager? = null
    var onAttachListener:OnAttachListener? = null
    var onToggleListener: OnToggleListener? = null
    /**
     * Read on attach and on every onLayout; setBigPreView runs only from onAttachedToWindow, so
     * this must be set before the view is attached to get the full-height wall.
     */
    var isBigPreview:Boolean = false
    /**
     * Position of the last ACTION_DOWN, written by both onInterceptTouchEvent and onTouchEvent and
     * used by isFastScroll as its reference point.
     */
    private var lastScrollX = 0f
    private var lastScrollY = 0f
    /**
     * True from tryCaptureView until an UP or CANCEL reaches onTouchEvent; while true onLayout
     * returns early, so a layout pass cannot snap a child back in mid-drag.
     */
    private var isViewDragging = false
    /**
     * Tracks which camera this class last opened; onDismiss from the small view resets it to
     * front.
     */
    private var isBackCamera = false
    /**
     * Left limit for dragging, and the exact x at which a dropped child is pushed right by dp10 in
     * onLayout.
     */
    var leftSideBarWidth: Int = 0
    //纵向一半位置，用于判断拖动后贴上边还是下边
    private val halfScreenHeight by lazy {
        // Lazy, so dp10, which is initialised further down, is already set when this is first
        // read. Example: with a screen height of 2000 and a dp10 of 20 px the threshold is 980, so
        // a drop with a top of 980 or more lands at the bottom.
        ScreenUtils.getScreenHeight() / 2 - dp10
    }
    private val screenWidth by lazy {
        ScreenUtils.getScreenWidth()
    }
    /**
     * Inflates with this layout as root, so the two children can be found directly; srContent is
     * not looked up until attach.
     */
    init {
        View.inflate(context, R.layout.screen_record_window,this)
        srStreamWall = findViewById(R.id.srStreamWall)
        srSmall = findViewById(R.id.srSmall)
        updateCorner()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Keeps the display awake for as long as the overlay is attached.
        keepScreenOn = true
        // The listener removes itself on its first call, so it runs once per attach, after the
        // wall has been measured.
        srStreamWall?.viewTreeObserver?.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                srStreamWall?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                // Falls back to dp_116 when the wall has no measured width yet.
                val width = if(srStreamWall?.measuredWidth?:0 <= 0)
                    dimen(cn.melberix.cv.imview.R.dimen.dp_116) else srStreamWall?.measuredWidth?:0
                // Example: a 1080 px screen, a 300 px wall and a NOTCHMARGIN of 40 give 740, which
                // leaves the wall's right edge 40 px from the screen edge.
                wallOriginalLeft = ScreenUtils.getScreenWidth() - width - SketchActivity2.NOTCHMARGIN
                // A negative value is still stored, so onLayout's >= 0 check also skips this child
                // and it keeps the position from super.onLayout.
                if(wallOriginalLeft<0) return
                if(isBigPreview){
                    setBigPreViewLayout()
                } else {
                    srStreamWall?.apply {
                        // Calling layout directly does not survive the next layout pass, which is
                        // why onLayout reapplies wallOriginalLeft each time.
                        layout(wallOriginalLeft, dp10, wallOriginalLeft + measuredWidth, dp10 + measuredHeight)
                    }
                }

            }
        })
        // Same one-shot setup for the small view, with dp_132 as its fallback width.
        srSmall?.viewTreeObserver?.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                srSmall?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val width = if(srSmall?.measuredWidth?:0 <= 0)
                    dimen(cn.melberix.cv.imview.R.dimen.dp_132) else srSmall?.measuredWidth?:0
                smallOriginalLeft = ScreenUtils.getScreenWidth() - width - SketchActivity2.NOTCHMARGIN
                if(smallOriginalLeft<0) return
                if(isBigPreview){
                    setBigPreViewSmallLayout()
                } else {
                    srSmall?.apply {
                        layout(smallOriginalLeft, dp10, smallOriginalLeft + measuredWidth, dp10 + measuredHeight)
                    }
                }
            }
        })
        // The shared listener is wired to the content and the small view only here, so control
        // callbacks start working only once the view is attached.
        srContent = srStreamWall?.srContent
        srContent?.iSrCtrlListener = iSrCtrlListener
        srSmall?.iSrCtrlListener = iSrCtrlListener
        onAttachListener?.onAttachToWindow()
        // Changing the wall's layout params triggers a new layout, in which onLayout positions the
        // wall through setBigPreViewLayout.
        if(isBigPreview){
            setBigPreView()
        }
    }
    /**
     * Shared buffer that each isTouchPointInView call overwrites.
     */
    private val mLocation = IntArray(2)

    //判断是否接触视图
    private fun isTouchPointInView(view: View?, x: Float, y: Float): Boolean {
        if(view != null && view.visibility != VISIBLE)
            return false
        view?.getLocationInWindow(mLocation)
        val left = mLocation[0]
        val top = mLocation[1]
        val right = left + (view?.measuredWidth?:0)
        val bottom = top + (view?.measuredHeight?:0)
        val isTouchView = y >= top && y <= bottom && x >= left && x <= right
        // A touch outside the bounds still counts when the finger has moved at least the view's
        // width or height from the down point, so a drag that outruns the child keeps reaching the
        // helper.
        return isTouchView || isFastScroll(view,x,y)
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onAttachListener?.onDetachFromWindow()
    }

    /**
     * Top-left where the last drag was released, or -1 until the first release; once set, onLayout
     * places both children from it instead of from the original lefts.
     */
    private var finalLeft = -1
    private var finalTop = -1

    //未拖拽时重新布局要用到的X
    private var wallOriginalLeft = -1
    private var smallOriginalLeft = -1
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // super.onLayout is skipped as well, so no child is repositioned while a drag is in
        // progress.
        if(isViewDragging) return
        super.onLayout(changed, left, top, right, bottom)
        if(finalLeft >= 0){//说明拖拽过了

            //小窗超出屏幕右侧时拉回
            var smallLeft = finalLeft
            var smallRight = finalLeft + (srSmall?.measuredWidth?:0)
            if(smallRight > screenWidth) {
                // Example with dp10 = 20: finalLeft 900 and a 300 px small view give a right edge
                // of 1200, past a 1080 screen; the left edge becomes 900 - 1200 + 1080 - 20 = 760,
                // so the right edge sits at 1060.
                smallLeft = finalLeft - smallRight + screenWidth - dp10
                smallRight = smallLeft + (srSmall?.measuredWidth ?: 0)
            }
            //小窗贴住左侧栏时右移dp10
            if(smallLeft == leftSideBarWidth){
                // The test is exact equality, which a drop pushed against the left limit of the
                // horizontal clamp meets when paddingStart is 0.
                smallLeft = leftSideBarWidth + dp10
                smallRight = smallLeft + (srSmall?.measuredWidth ?: 0)
            }
            //大窗到达屏幕右侧时左移dp10
            var wallLeft = finalLeft
            var wallRight = finalLeft + (srStreamWall?.measuredWidth?:0)
            if(wallRight >= screenWidth){
                // Here a right edge equal to the screen width also triggers the shift, and the
                // shift is always dp10. Example: finalLeft 780 with a 300 px wall on a 1080 screen
                // gives a wallLeft of 760.
                wallLeft = finalLeft - dp10
                wallRight = wallLeft + (srStreamWall?.measuredWidth ?: 0)
            }
            //大窗贴住左侧栏时右移dp10
            if(wallLeft == leftSideBarWidth){
                wallLeft = leftSideBarWidth + dp10
                wallRight = wallLeft + (srStreamWall?.measuredWidth ?: 0)
            }
            // bottom - top is this layout's own height, so in the lower half both children sit
            // dp10 above its bottom edge; otherwise they sit dp10 below its top.
            if(finalTop>= halfScreenHeight){
                srStreamWall?.layout(wallLeft, bottom - top - dp10 - (srStreamWall?.measuredHeight?:0), wallRight, bottom - top - dp10)
                srSmall?.layout(smallLeft, bottom - top - dp10 - (srSmall?.measuredHeight?:0), smallRight, bottom - top - dp10)

            } else {
                srStreamWall?.layout(wallLeft, dp10, wallRight, dp10 + (srStreamWall?.measuredHeight?:0))
                srSmall?.layout(smallLeft, dp10, smallRight, dp10 + (srSmall?.measuredHeight?:0))
            }
        } else {
            // Without a completed drag, the attach-time lefts are reapplied; -1 means they are not
            // computed yet and the position from super.onLayout stays.
            if(wallOriginalLeft>=0){
                if(isBigPreview) {
                    setBigPreViewLayout()
                } else {
                    srStreamWall?.apply {
                        layout(wallOriginalLeft, dp10, wallOriginalLeft + measuredWidth, dp10 + measuredHeight)
                    }
                }
            }
            if(smallOriginalLeft>=0){
                if(isBigPreview) {
                    setBigPreViewSmallLayout()
                } else {
                    srSmall?.apply {
                        layout(smallOriginalLeft, dp10, smallOriginalLeft + measuredWidth, dp10 + measuredHeight)
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // UP and CANCEL reset the helper and are never intercepted, so they still reach the
        // children.
        if (ev?.action == MotionEvent.ACTION_CANCEL || ev?.action == MotionEvent.ACTION_UP) {
            mDragHelper.cancel()
            return false
        }
        if(ev?.action == MotionEvent.ACTION_DOWN) {
            lastScrollX = ev.x
            lastScrollY = ev.y
        }
        // The helper starts returning true once a drag on a child passes the touch slop; after
        // that the gesture comes to onTouchEvent.
        if(ev!=null && (isTouchPointInView(srStreamWall,ev.x,ev.y))){
            return mDragHelper.shouldInterceptTouchEvent(ev)
        } else if(ev!=null && (isTouchPointInView(srSmall,ev.x,ev.y))){
            return mDragHelper.shouldInterceptTouchEvent(ev)
        }
        return false
     }
    //触点相对按下位置的移动超过视图宽或高时视为快速滑动
    fun isFastScroll(view: View?, x: Float, y: Float): Boolean {
        // A coordinate of exactly 0 never counts as movement. Example: lastScrollX 100, x 450 and
        // a 300 px view give 350 >= 300, so the touch counts as a fast scroll.
        if(x == 0f || y == 0f) return false
        return (abs(x - lastScrollX) >= (view?.measuredWidth ?: 0)) || (abs(y - lastScrollY) >= (view?.measuredHeight ?: 0))
    }
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL) {
            MLog.d("ScreenRecordWindow", "MotionEvent.ACTION_UP")
            // This is the only place isViewDragging is cleared, so onLayout resumes normal
            // placement from this point.
            isViewDragging = false
        }
        if(ev?.action == MotionEvent.ACTION_DOWN) {
            lastScrollX = ev.x
            lastScrollY = ev.y
        }
        if(ev!=null && (isTouchPointInView(srStreamWall,ev.x,ev.y))){
            // runCatching drops any exception from the helper, and the event is still reported as
            // consumed.
            runCatching {
                mDragHelper.processTouchEvent(ev)
            }
            // Consuming the down keeps the rest of the gesture coming to this method.
            return true
        } else if(ev!=null && (isTouchPointInView(srSmall,ev.x,ev.y))){
            runCatching {
                mDragHelper.processTouchEvent(ev)
            }
            return true
        }
        return false
    }
    override fun computeScroll() {
        super.computeScroll()
        // Drives the settle started in onViewReleased; invalidate asks for another frame until the
        // settle finishes.
        if (mDragHelper.continueSettling(true)) {
            invalidate()
        }
    }
    /**
     * Gap in pixels from the edges, used by onLayout, the attach listeners, the big-preview
     * layouts and halfScreenHeight.
     */
    var dp10 = dimen(R.dimen.dp_10)
    private val mDragHelper: ViewDragHelper by lazy {
        // A sensitivity of 3.0 divides the helper's touch slop by three, so a drag starts after a
        // shorter move.
        ViewDragHelper.create(this, 3.0f, object : ViewDragHelper.Callback() {
            // Only the two children can be captured, and setting isViewDragging here freezes
            // onLayout for the whole gesture.
            override fun tryCaptureView(child: View, id: Int): Boolean {
                return if (child == srStreamWall) {
                    MLog.d("ScreenRecordWindow", "srWindow tryCaptureView match")
                    isViewDragging = true
                    true
                } else if(child == srSmall){
                    MLog.d("ScreenRecordWindow", "srWindow tryCaptureView match")
                    isViewDragging = true
                    true
                } else {
                    false
                }
            }

            override fun onViewPositionChanged(view: View, newLeft: Int, top: Int, dx: Int, dy: Int) {
                super.onViewPositionChanged(view, newLeft, top, dx, dy)
                // Moves the child that is not being dragged to the same top-left, so whichever one
                // is shown next appears at the dragged spot.
                if(view == srStreamWall){
                    srSmall?.layout(newLeft,top,newLeft+(srSmall?.measuredWidth?:0), top + (srSmall?.measuredHeight?:0))
                } else if(view == srSmall){
                    srStreamWall?.layout(newLeft,top,newLeft+(srStreamWall?.measuredWidth?:0), top + (srStreamWall?.measuredHeight?:0))
                }
            }

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                super.onViewCaptured(capturedChild, activePointerId)
                MLog.d("ScreenRecordWindow","onViewCaptured")
            }
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                // Example: a 1080 px layout, a 300 px wall, a sidebar of 80 and no padding allow
                // lefts from 80 to 780.
                val limitLeft = paddingStart + leftSideBarWidth//防止进入其他的区域
                return if(child == srStreamWall){
                    val wallRight = width- (srStreamWall?.width?:0)
                    left.coerceAtLeast(limitLeft).coerceAtMost(wallRight)
                } else if(child == srSmall){
                    val smallRight = width - (srSmall?.width?:0)
                    left.coerceAtLeast(limitLeft).coerceAtMost(smallRight)
                } else {
                    super.clampViewPositionHorizontal(child, left, dx)
                }
            }

            // Keeps each child between paddingTop and the layout height minus the child's height.
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return if(child == srStreamWall){
                    val wallBottom = height - (srStreamWall?.height?:0)
                    top.coerceAtLeast(paddingTop).coerceAtMost(wallBottom)
                } else if(child == srSmall){
                    val smallBottom = height - (srSmall?.height?:0)
                    top.coerceAtLeast(paddingTop).coerceAtMost(smallBottom)
                } else {
                    super.clampViewPositionVertical(child, top, dy)
                }
            }

            // A release by any other child keeps the previous finalLeft and finalTop.
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                if(releasedChild == srStreamWall){
                    finalLeft = srStreamWall?.left?:0
                    finalTop = srStreamWall?.top?:0
                }else if(releasedChild == srSmall){
                    finalLeft = srSmall?.left?:0
                    finalTop = srSmall?.top?:0
                }
                // The child settles where it was released, so velocity is ignored; onLayout then
                // snaps it to the top or bottom and pulls it back from the edges.
                mDragHelper.settleCapturedViewAt(finalLeft, finalTop)
                invalidate()
            }

            // A nonzero range lets the helper check the slop and capture drags that begin over
            // children which consume touches themselves.
            override fun getViewHorizontalDragRange(child: View): Int {
                return 1
            }
            override fun getViewVerticalDragRange(child: View): Int {
                return 1
            }
        })
    }
    @SuppressLint("WrongConstant")
    private  fun updateCorner(){
        val radius = dimen(R.dimen.dp_14).toFloat()
        srStreamWall?.setRoundRect(radius, 15)
        srStreamWall?.setBackgroundResource(R.drawable.sr_camera_bg)
    }
    /**
     * Forwarded to both children so their progress stays in step whichever one is shown.
     */
    fun startProgress() {
        srStreamWall?.startProgress()
        srSmall?.startProgress()
    }
    fun resetProgress() {
        srStreamWall?.resetProgress()
        srSmall?.resetProgress()
    }
    /**
     * Before attach srContent is null, so only the small view receives the update.
     */
    fun updateUI(isStream:Boolean){
        srContent?.updateUI(isStream)
        srSmall?.updateUI(isStream)
    }
    fun updateTime(time:String){
        srContent?.updateTime(time)
        srSmall?.updateTime(time)
    }
    /**
     * Before attach this returns a new PreviewView on every call, one that is not part of this
     * layout.
     */
    fun getStreamView(): PreviewView = (srContent?.srStreamView?:PreviewView(context))
    /**
     * The hidden child becomes GONE, which also makes isTouchPointInView ignore it.
     */
    fun showBig(isBig:Boolean){
        if(isBig){
            srStreamWall?.visibility = VISIBLE
            srSmall?.visibility = GONE
        } else {
            srStreamWall?.visibility = GONE
            srSmall?.visibility = VISIBLE
        }
        invalidate()
    }
    fun showCamera(isShow:Boolean){
        srContent?.showCamera(isShow)
    }
    fun closeCarmer(){
        // The camera is closed only when CAMERA permission is granted.
        if(PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)){
            cameraDisplayManager?.closeCamera()
        }
    }
    private val iSrCtrlListener: ISrCtrlListener = object :ISrCtrlListener{
        override fun onDismiss(view: View) {
            // Dismissing the stream view switches to the small view, shows a toast, calls
            // CmHelper.sendDisableRecording and closes the camera if permitted.
            if(view is ScreenRecordStreamView){
                srStreamWall?.visibility = GONE
                srSmall?.visibility = VISIBLE
                toastSuccess(R.string.sr_change_mode)
                CmHelper.sendDisableRecording(context)
                if(PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)){
                    cameraDisplayManager?.closeCamera()
                }
            } else if(view is ScreenRecordSmallView){
                srStreamWall?.visibility = VISIBLE
                srContent?.visibility = VISIBLE
                if(PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)){
                    cameraDisplayManager?.openFrontCamera()
                    isBackCamera = false
                }
            }
        }

        override fun onToggle(view: View) {
            // Sends whether the sender is the stream view. When the block's argument, named
            // isStreamAlive in OnToggleListener and pause here, is false, the UI switches to its
            // non-stream state and the camera is closed if permitted.
            onToggleListener?.onToggle((view is ScreenRecordStreamView)){ pause ->
                if(!pause){
                    updateUI(false)
                }
                if(!pause && PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)){
                    cameraDisplayManager?.closeCamera()
                }
            }
        }

        override fun onCameraConvert(view: View) {
            if(PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)){
                if(isBackCamera){
                    cameraDisplayManager?.openFrontCamera()
                } else {
                    cameraDisplayManager?.openBackCamera()
                }
                // isBackCamera flips only when permission is granted, so it stays unchanged
                // whenever no camera was opened.
                isBackCamera = !isBackCamera
            }
        }

    }
    companion object
    interface OnAttachListener{
        fun onAttachToWindow()
        /**
         * Has an empty default body, so implementers need to supply only onAttachToWindow.
         */
        fun onDetachFromWindow() {

    }
    }
    interface OnToggleListener{
        fun onToggle(isPause:Boolean, block:(isStreamAlive:Boolean)->Unit)
    }

    //大预览时，高度铺满并设置上边距
    private fun setBigPreView(){
        // Only the layout params change here; the wall's x and y come from setBigPreViewLayout
        // during the layout that this change triggers.
        srStreamWall?.apply {
            (layoutParams as LayoutParams).apply {
                // Assigning layoutParams back to the view requests
                // a new layout.
                this.height = LayoutParams.MATCH_PARENT
                this.topMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_64)
                layoutParams = this
            }
        }
    }
    //大预览布局
    private fun setBigPreViewLayout(){
        // dp_240 is used only when srStreamWall is null, not when the wall is unmeasured.
        val packWidth = srStreamWall?.measuredWidth?:dimen(cn.melberix.cv.imview.R.dimen.dp_240)
        val start = ScreenUtils.getScreenWidth()
        val target = start - (packWidth + dimen(R.dimen.dp_10) + SketchActivity2.NOTCHMARGIN)
        srStreamWall?.apply{
            layout(target,dp10,target + measuredWidth,dp10 + measuredHeight)
        }
        // Lays the wall out again, flush with this layout's bottom-right corner, so that is where
        // it ends up.
        snapToBottomRight() //固定右下角
    }
    //大预览时小窗固定在右下角
    private fun setBigPreViewSmallLayout(){
        val packWidth = ScreenUtils.getScreenWidth()
        val wallWidth = srStreamWall?.measuredWidth?:dimen(cn.melberix.cv.imview.R.dimen.dp_240)
        val target = packWidth - wallWidth - (dimen(R.dimen.dp_10) + SketchActivity2.NOTCHMARGIN)
        srSmall?.apply{
            // The small view sits flush in this layout's bottom-right corner with no dp10 gap, at
            // the same corner where big preview places the wall.
            layout(this@ScreenRecordWindow.measuredWidth - measuredWidth,this@ScreenRecordWindow.measuredHeight - measuredHeight,
                this@ScreenRecordWindow.measuredWidth,this@ScreenRecordWindow.measuredHeight)
        }
    }
    private fun snapToBottomRight(){
        srStreamWall?.apply{
            // Uses this layout's measured size, so it gives the right result only after this
            // layout has been measured.
            layout(this@ScreenRecordWindow.measuredWidth - measuredWidth,this@ScreenRecordWindow.measuredHeight - measuredHeight,
                this@ScreenRecordWindow.measuredWidth,this@ScreenRecordWindow.measuredHeight)
        }
    }
}

/*
 * Hosts a draggable assistant view (`assist`), a popup panel (`popView`), a zoomable image layer
 * and a one-time drag guide overlay. `onLayout` hands placement to `setViewLocation`. That method
 * pins `assist` at x = `anchorPanelRight` and at the top or bottom margin, chosen by
 * `assistAnchorType`, and places `popView` inside `stageRect` on the same edge. A `ViewDragHelper`
 * lets the user drag `assist` only vertically. On release it snaps to the nearer edge with an
 * animation, then updates `assistAnchorType`. The popup is faded out when a drag starts and faded
 * back in once the snap ends. `onReceivePanelRect` must arrive before the assistant first becomes
 * visible.
 */
package com.melberix.lunar.studypartner.knstudypartner.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.customview.widget.ViewDragHelper

import cn.melberix.ui.photoview.CvPhotoView

import com.melberix.lunar.R
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.invisible
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.studypartner.knstudypartner.StudyPartnerManager
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.view.ShadowConstraintLayout

class StudyPartnerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    companion object {
        /**
         * These live in the companion object, so every instance shares them. `onMeasure`
         * overwrites them with the latest measured size, and the bottom-edge branch of
         * `setViewLocation` reads `screenHeight` as the container height.
         */
        private var screenWidth = ScreenUtils.getScreenWidth()
        private var screenHeight = ScreenUtils.getScreenHeight()
    }

    private var manager: StudyPartnerManager? = null
    /**
     * Fixed left edge of `assist`. The horizontal clamp and `setViewLocation` both use it, and a
     * value of 0 is treated as "panel rect not yet received" when handing out the cat view.
     */
    internal var anchorPanelRight = 0
    internal var assistCenterX = 0
    internal var assistCenterY = 0

    /**
     * Lowest allowed top of `assist` while dragging; it is recomputed on every vertical clamp from
     * the current height.
     */
    internal var bottomBound = 0

    // 在用户拖动管家时 隐藏弹窗
    internal var hasInvisiblePop = false
    /**
     * Set when a drag is captured. The shown code never resets it.
     */
    internal var isViewDragging = false
    internal var verticalMargin = 0

    // 当前管家位置: 1 底部, 2 顶部
    var assistAnchorType: Int

    /**
     * Makes sure `showAssistCat` runs only on the first `onReceivePanelRect`.
     */
    private var isAnchorPositionEverReceived = false
    private var popStatus = 0
    /**
     * Area the popup must fit in. Its width and height limit `popView` in `onReceiveStageRect`,
     * and its top or bottom edge anchors `popView` in `setViewLocation`.
     */
    private var stageRect: Rect

    /**
     * Holds at most one pending requester from `getCatView`. A later call replaces an earlier one,
     * and the callback is cleared after it fires once.
     */
    private var catViewShowCallback: ((View) -> Unit)? = null

    private var unReadMsgClickListener: (() -> Unit)? = null

    /**
     * When true, the next attempt to drag `assist` shows the guide overlay instead of dragging.
     */
    var shouldShowGuide = false

    init {
        inflate(context, com.melberix.lunarb2c.R.layout.view_study_partner_container, this)
        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            findViewById<FrameLayout>(R.id.zoomContainer).gone()
            findViewById<CvPhotoView>(R.id.zoomIv).setImageBitmap(null)
        }
        // The assistant starts hidden and only appears once `onReceivePanelRect` supplies an x
        // position.
        hideAssistCat()
        assistAnchorType = 1
        verticalMargin = dimen(com.melberix.lunarb2c.R.dimen.dp_10)
        stageRect = Rect()
    }

    fun setManager(manager: StudyPartnerManager) {
        this.manager = manager
    }

    fun addUnReadMsgView(view: View) {
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftToRight = findViewById<ImageView>(R.id.iv_assist).id
            topToTop = findViewById<ImageView>(R.id.iv_assist).id
        }
        // A view can have only one parent, so it is detached first; this lets the same badge view
        // be passed in repeatedly.
        view.parent?.let {
            (it as ViewGroup).removeView(view)
        }
        findViewById<ConstraintLayout>(R.id.assist).addView(view, layoutParams)
        view.click {
            unReadMsgClickListener?.invoke()
        }
    }

    /**
     * 带动画的位置移动
     * @param animEndCallback 动画结束时回调
     */
    fun startTranslationAnimation(view: View, nextX: Float, nextY: Float, animEndCallback: (() -> Unit)?) {

        // Animates `x`/`y` (translation) over 200 ms. The update listener below also re-lays out
        // the view every frame so its real left/top follow the animation, and it sizes the view by
        // `assist`'s width and height whatever view is passed.
        view.animate()
            .x(nextX)
            .y(nextY)
            .setDuration(200)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // The callback runs before `setViewLocation`, so the new `assistAnchorType` it
                    // sets is what the final layout uses.
                    animEndCallback?.let { it() }
                    setViewLocation()
                    // Only when the drag hid a visible popup: the popup content is told the new
                    // anchor edge, and then the popup fades back in.
                    if (hasInvisiblePop) {
                        if (findViewById<ShadowConstraintLayout>(R.id.popView).getChildCount() > 0) {
                            if (findViewById<ShadowConstraintLayout>(R.id.popView)[0] is IAssistPopInterface) {
                                (findViewById<ShadowConstraintLayout>(R.id.popView)[0] as IAssistPopInterface).onViewLoactionChange(
                                    assistAnchorType
                                )
                            }
                        }
                        hasInvisiblePop = false
                        visiblePopView()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            .setUpdateListener {
                // Without this, ViewDragHelper and `onLayout` would still see the old left/top,
                // because `animate().x()` only changes translation.
                view.layout(
                    view.x.toInt(),
                    view.y.toInt(),
                    view.x.toInt() + findViewById<ConstraintLayout>(R.id.assist).width,
                    view.y.toInt() + findViewById<ConstraintLayout>(R.id.assist).height
                )
            }
            .start()
    }

    fun isCatShowing(): Boolean = findViewById<ConstraintLayout>(R.id.assist).visibility == VISIBLE

    fun isPopShowing(): Boolean =
        findViewById<ShadowConstraintLayout>(R.id.popView).visibility == VISIBLE

    // 拖动
    internal val mDragHelper: ViewDragHelper by lazy {
        // Sensitivity 1.0f is the helper's default touch-slop scale.
        ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {

            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                if (child == findViewById<ConstraintLayout>(R.id.assist)) {
                    // A first drag attempt is turned into the guide. `showDragGuide` clears the
                    // flag, so later drags proceed normally.
                    if (shouldShowGuide) {
                        mDragHelper.cancel()
                        showDragGuide()
                        return false
                    }
                    isViewDragging = true
                    // The popup is faded out for the drag and flagged so the snap animation's end
                    // can restore it.
                    if (findViewById<ShadowConstraintLayout>(R.id.popView).visibility == VISIBLE) {
                        popDismissAnim.start()
                        hasInvisiblePop = true
                    }
                    return true
                }
                return false
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return if (child == findViewById<ConstraintLayout>(R.id.assist)) {
                    // Minimum and maximum are the same value, so any horizontal motion is
                    // cancelled and `assist` stays at x = `anchorPanelRight`.
                    return left.coerceAtLeast(anchorPanelRight)
                        .coerceAtMost(anchorPanelRight)
                } else {
                    super.clampViewPositionHorizontal(child, left, dx)
                }
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return if (child == findViewById<ConstraintLayout>(R.id.assist)) {
                    // Example: height 1000, `assist` 100 tall, margin 30 gives bottomBound 870, so
                    // top is kept within 30..870.
                    bottomBound = height - findViewById<ConstraintLayout>(R.id.assist).height - verticalMargin
                    return top
                        .coerceAtLeast(verticalMargin)
                        .coerceAtMost(bottomBound)
                } else {
                    super.clampViewPositionVertical(child, top, dy)
                }
            }

            override fun getViewHorizontalDragRange(child: View): Int {
                // A non-zero range lets ViewDragHelper pass its touch-slop check and capture
                // `assist` even though its children are clickable.
                return 1
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return 1
            }

            override fun onViewReleased(releasedChild: View, xVelocity: Float, yVelocity: Float) {
                super.onViewReleased(releasedChild, xVelocity, yVelocity)
                if (releasedChild != findViewById<ConstraintLayout>(R.id.assist)) return
                assistCenterX = (
                        findViewById<ConstraintLayout>(R.id.assist).left + findViewById<ConstraintLayout>(R.id.assist).right) / 2
                assistCenterY = (findViewById<ConstraintLayout>(R.id.assist).top + findViewById<ConstraintLayout>(R.id.assist).bottom) / 2
                val centerY = measuredHeight / 2
                // Snaps to the nearer edge. Example: height 1000, `assist` top 600 and bottom 700
                // gives center 650 > 500, so it animates to y = 1000 - 30 - 100 = 870 with type 1
                // (bottom). A center of exactly 500 goes to the top.
                if (assistCenterY > centerY) {
                    startTranslationAnimation(
                        findViewById<ConstraintLayout>(R.id.assist),
                        findViewById<ConstraintLayout>(R.id.assist).left.toFloat(),
                        (measuredHeight - verticalMargin - findViewById<ConstraintLayout>(R.id.assist).height)
                            .toFloat()
                    ) {
                        assistAnchorType = 1
                    }
                } else {
                    startTranslationAnimation(
                        findViewById<ConstraintLayout>(R.id.assist),
                        findViewById<ConstraintLayout>(R.id.assist).left.toFloat(),
                        verticalMargin.toFloat()
                    ) {
                        assistAnchorType = 2
                    }
                }
            }
        })
    }

    internal val popDismissAnim by lazy {
        // Fades the popup out over 200 ms and makes it invisible rather than gone when the fade
        // ends, so it keeps its size for the later fade-in.
        ObjectAnimator.ofFloat(findViewById<ShadowConstraintLayout>(R.id.popView), "alpha", 1f, 0f)
            .apply {
                duration = 200
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<ShadowConstraintLayout>(R.id.popView).invisible()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            }
    }

    private val popAppearAnim by lazy {
        // The popup is made visible at the start of the fade-in, so it is shown at alpha 0 and
        // then brightens.
        ObjectAnimator.ofFloat(findViewById<ShadowConstraintLayout>(R.id.popView), "alpha", 0f, 1f)
            .apply {
                duration = 200
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                        findViewById<ShadowConstraintLayout>(R.id.popView).visible()
                    }
                })
            }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // On finger up or cancel the helper is reset and nothing is intercepted, so child clicks
        // such as `iv_assist` still receive the up event.
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            mDragHelper.cancel()
            return false
        }
        return mDragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touch events are routed to the helper only while `assist` is captured; otherwise default
        // handling applies.
        if (mDragHelper.capturedView == findViewById<ConstraintLayout>(R.id.assist)) {
            mDragHelper.processTouchEvent(event)
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // An empty listener makes `popView` clickable, so taps on it are consumed instead of
        // passing through to what lies beneath.
        findViewById<ShadowConstraintLayout>(R.id.popView).setOnClickListener { }
    }

    fun visiblePopView() {
        // `Animator.cancel()` also fires `onAnimationEnd`, which makes the popup invisible. The
        // appear animation's start listener then makes it visible again, so this order leaves it
        // shown.
        popDismissAnim.cancel()
        popAppearAnim.start()
        popStatus = 2
    }

    fun gonePopView() {
        popDismissAnim.start()
        popStatus = 1
    }

    fun removePopView() {
        popDismissAnim.start()
        // Children are removed at once, so the 200 ms fade runs on an already empty panel.
        findViewById<ShadowConstraintLayout>(R.id.popView).removeAllViews()
        popStatus = 0
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after ConstraintLayout's own placement and replaces the positions of `assist` and
        // `popView` with the anchored ones.
        setViewLocation()
    }

    fun setPopView(popView: ViewGroup) {
        // Only one popup content is kept: any existing child is replaced.
        if (findViewById<ShadowConstraintLayout>(R.id.popView).childCount != 0) {
            findViewById<ShadowConstraintLayout>(R.id.popView).removeAllViews()
        }
        findViewById<ShadowConstraintLayout>(R.id.popView).addView(popView)
        if (popView is IAssistPopInterface) {
            // The new content learns the current edge before being shown, then fades in.
            popView.onViewLoactionChange(assistAnchorType)
            popView.onViewShow()
        }
        visiblePopView()
    }

    internal fun setViewLocation() {
        // Type 2 (top): `assist` sits at the top margin and the popup hangs from `stageRect.top`.
        // Any other type uses the bottom layout, with the popup resting on `stageRect.bottom`.
        if (assistAnchorType == 2) {
            findViewById<ConstraintLayout>(R.id.assist).layout(
                anchorPanelRight,
                verticalMargin,
                anchorPanelRight + findViewById<ConstraintLayout>(R.id.assist).width,
                verticalMargin + findViewById<ConstraintLayout>(R.id.assist).height
            )

            findViewById<ShadowConstraintLayout>(R.id.popView).layout(
                stageRect.left,
                stageRect.top,
                stageRect.right,
                stageRect.top + findViewById<ShadowConstraintLayout>(R.id.popView).height
            )
        } else {
            findViewById<ConstraintLayout>(R.id.assist).layout(
                anchorPanelRight,
                screenHeight - findViewById<ConstraintLayout>(R.id.assist).measuredHeight - verticalMargin,
                anchorPanelRight + findViewById<ConstraintLayout>(R.id.assist).width,
                screenHeight - verticalMargin
            )

            findViewById<ShadowConstraintLayout>(R.id.popView).layout(
                stageRect.left,
                stageRect.bottom - findViewById<ShadowConstraintLayout>(R.id.popView).measuredHeight,
                stageRect.right,
                stageRect.bottom
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Stores the measured size for `setViewLocation`. Because the fields are shared, another
        // instance measuring later overwrites them.
        screenHeight = measuredHeight
        screenWidth = measuredWidth
    }

    internal val dragGuideView: StudyPartnerGuideLayout by lazy {
        StudyPartnerGuideLayout(context).apply {
            // Tapping the guide overlay dismisses and detaches it. The lazy instance is kept, so
            // it could be added again.
            setOnClickListener {
                dragGuideView.gone()
                this@StudyPartnerContainer.removeView(dragGuideView)
            }
        }
    }

    internal fun showDragGuide() {
        // Posted so the overlay is added outside the drag callback that triggers it. The guide is
        // anchored at `assist`'s current x/y.
        post {
            addView(dragGuideView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            dragGuideView.setAnchorPosition(
                findViewById<ConstraintLayout>(R.id.assist).x.toInt(),
                findViewById<ConstraintLayout>(R.id.assist).y.toInt()
            )
            shouldShowGuide = false
        }
    }

    fun setOnAssistClickListener(click: () -> Unit) {
        findViewById<ImageView>(R.id.iv_assist).click { click() }
    }

    fun setOnUnReadMsgClickListener(click: () -> Unit) {
        unReadMsgClickListener = click
    }

    fun onReceiveStageRect(rect: Rect) {
        // The popup's width and max height are matched to the rect. The rect itself is kept by
        // reference for later layouts.
        stageRect = rect
        val layoutParams = findViewById<ShadowConstraintLayout>(R.id.popView).layoutParams as LayoutParams
        layoutParams.apply {
            width = rect.width()
            matchConstraintMaxHeight = rect.height()
            constrainedHeight = true
        }
        findViewById<ShadowConstraintLayout>(R.id.popView).setMaxHeight(rect.height())
        findViewById<ShadowConstraintLayout>(R.id.popView).layoutParams = layoutParams
    }

    fun onReceivePanelRect(rect: Rect) {
        anchorPanelRight = rect.right
        // A relayout is requested so `setViewLocation` moves `assist` to the new x.
        requestLayout()
        if (!isAnchorPositionEverReceived) {
            showAssistCat()
            isAnchorPositionEverReceived = true
        }
    }

    fun hideAssistCat() {
        findViewById<ConstraintLayout>(R.id.assist).gone()
    }

    fun showAssistCat() {
        findViewById<ConstraintLayout>(R.id.assist).visible()
        checkShowCatViewGuideBubble()
    }

    /**
     * 检查是否需要显示引导气泡
     */
    private fun checkShowCatViewGuideBubble() {
        // Delivers a pending `getCatView` request only once a callback is stored, the x position
        // is known and the icon is actually shown. The request is posted so `iv_assist` is laid
        // out first.
        if (catViewShowCallback != null && anchorPanelRight > 0 && findViewById<ImageView>(R.id.iv_assist).isShown) {
            findViewById<ImageView>(R.id.iv_assist).post {
                catViewShowCallback?.invoke(findViewById<ImageView>(R.id.iv_assist))
                catViewShowCallback = null
            }
        }
    }

    fun resetCatLocation() {
        // Returns `assist` to the bottom edge on the next layout. The popup is not notified of the
        // change.
        assistAnchorType = 1
        requestLayout()
    }

    fun showZoomableImage(bitmap: Bitmap) {
        findViewById<FrameLayout>(R.id.zoomContainer).visible()
        // `CENTER_INSIDE` shows the whole bitmap without enlarging it beyond its size. The close
        // button clears the bitmap again.
        findViewById<CvPhotoView>(R.id.zoomIv).scaleType = ImageView.ScaleType.CENTER_INSIDE
        findViewById<CvPhotoView>(R.id.zoomIv).setImageBitmap(bitmap)
    }

    fun getCatView(resultCallback: (View) -> Unit) {
        // Posted so visibility and position are settled. If the icon is not yet usable, the
        // callback is stored and later fired by `checkShowCatViewGuideBubble`.
        findViewById<ImageView>(R.id.iv_assist).post {
            if (findViewById<ImageView>(R.id.iv_assist).isShown && anchorPanelRight > 0) {
                resultCallback.invoke(findViewById(R.id.iv_assist))
            } else {
                catViewShowCallback = resultCallback
            }
        }
    }
}

/*
 * Hosts a draggable floating assistant icon (assist) and a popup container (popView) that is laid
 * out beside it. Touch events reach a ViewDragHelper through onInterceptTouchEvent and
 * onTouchEvent. Clamp callbacks keep the icon in bounds, and on release the icon animates to a
 * corner picked by comparing its center with the screen center. That corner sets
 * assisLocationType, which setViewLocation reads to place popView on the matching side. finalLeft
 * and finalTop remember the settled position, so every later layout pass puts the icon back there.
 * The popup fades in and out; if a drag hid it, it returns once the snap animation ends.
 */
package com.melberix.lunar.assist.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.get
import androidx.customview.widget.ViewDragHelper
import com.melberix.lunar.assist.CreateAssistManager
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.invisible
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil
import kotlinx.android.synthetic.main.create_assist_window.view.*

/**
 * 最下层用FrameLayout体质window，第二层用AssistView实现悬浮图标的移动
 *
 */
class AssistWindow constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // 用于记录中点坐标，确定最终落在哪个极边角
    private var assistCenterX = 0
    private var assistCenterY = 0
    // The setter calls changeImg only when the value differs, so setting the same status again
    // does not redraw the icon.
    var assistStatus = 0
        set(value) {
            if (value != field) {
                assist.changeImg(value)
            }
            field = value
        }

    // 点击帮助时的弹窗
    private var popStatus = 0

    // 弹框相对悬浮图标弹出的方位 包括四个方位【0-右方向下，1-左边向上，2-右方向上，3-左边向下】
    var assisLocationType = 1

    // 侧边栏宽度
    var leftSideBarWidth = 0

    // 动画过程中缓存弹框，动画结束后再展示
    private var hasInvisiablePop = false

    // 判断view是否在拖拽状态
    private var isViewDragging = false
    // The horizontal bounds are recomputed on every clamp call, so a changed leftSideBarWidth
    // takes effect on the next drag.
    private var leftBound = 0
    // Negative, so the icon may sit dp_10 above the top edge; the top corners snap to this same
    // offset.
    private var topBound = -dimen(R.dimen.dp_10)
    private var bottomBound = 0
    private var rightBound = 0

    // The last settled icon position, which setViewLocation uses by default. The init block sets
    // both to -1, and the first onLayout overwrites them.
    private var finalLeft = 0
    private var finalTop = 0
    private val mLocation = IntArray(2)

    // While true, the next onLayout places the icon at the bottom-right corner and then clears the
    // flag; setInit(true) forces that placement again.
    private var isInit = true
    private var manager: CreateAssistManager? = null
    fun setManager(manager: CreateAssistManager) {
        this.manager = manager
    }

    fun setInit(isInit: Boolean) {
        this.isInit = isInit
    }


    init {
        inflate(context, R.layout.create_assist_window, this)
        finalLeft = -1
        finalTop = -1
    }

    fun updateLeftSideBarWidth(leftSideBarWidth: Int) {
        this.leftSideBarWidth = leftSideBarWidth
    }

    // 是否显示引导页
    private var needDragGuide = true

    // Fades the popup out. At the end popView becomes invisible, but its children are removed only
    // when popStatus is 0, so a popup faded out for a drag keeps its content for re-showing.
    private val popDismissAnim by lazy {
        ObjectAnimator.ofFloat(popView, "alpha", 1f, 0f).setDuration(200).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // Android also calls this after cancel(), which visiblePopView relies on by
                // setting popStatus to 2 first.
                override fun onAnimationEnd(animation: Animator) {
                    popView.invisible()
                    if (popStatus == 0) popView.removeAllViews()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }
    // popView is made visible as the fade starts, so the alpha change from 0 to 1 can be seen.
    private val popAppearAnim by lazy {
        ObjectAnimator.ofFloat(popView, "alpha", 0f, 1f).setDuration(200).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    popView.visible()
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    // A full-size overlay, removed from the window on click. It copies leftSideBarWidth only once,
    // when it is created.
    private val dragGuideView: DragGuideView by lazy {
        DragGuideView(context).apply {
            setOnClickListener {
                dragGuideView.gone()
                this@AssistWindow.removeView(dragGuideView)
            }
            leftSideBarWidth = this@AssistWindow.leftSideBarWidth
        }
    }

    private val popPaddingVertical = dimen(R.dimen.dp_10)
    // Negative, so the popup overlaps the icon's edge by dp_6 instead of leaving a gap.
    private val popMarginToAssist = -dimen(cn.melberix.cv.imview.R.dimen.dp_6)

    private val mDragHelper: ViewDragHelper by lazy {
        ViewDragHelper.create(this, 3.0f, object : ViewDragHelper.Callback() {
            // Only the assist child can be captured. If the guide overlay is shown instead,
            // capture is refused. A visible popup is faded out and flagged, so that the snap
            // animation's end listener shows it again.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                if (child.id == R.id.assist) {
                    if (checkGuide()) return false
                    isViewDragging = true
                    if (popView.visibility == View.VISIBLE) {
                        popDismissAnim.start()
                        hasInvisiablePop = true
                    }
                    return true
                }
                return false
            }

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int
            ) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                // Moving the icon through layout and not by offset keeps popView beside it
                // throughout the drag.
                if (changedView == assist)
                    setViewLocation(left, top)
            }

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                super.onViewCaptured(capturedChild, activePointerId)
            }

            // Keeps the icon leftSideBarWidth away from both sides. Example: width 1080, icon 120,
            // sidebar 80 and paddingStart 0 allow a left value from 80 to 880.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                leftBound = paddingStart + leftSideBarWidth
                return when (child) {
                    assist -> {
                        rightBound = width - assist.width - leftSideBarWidth
                        Math.min(Math.max(left, leftBound), rightBound)
                    }

                    else -> {
                        super.clampViewPositionHorizontal(child, left, dx)
                    }
                }
            }

            // The top may reach topBound (slightly above the edge), and the bottom stops at the
            // bottom padding.
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return when (child) {
                    assist -> {
                        bottomBound = height - assist.height - paddingBottom
                        Math.min(Math.max(top, topBound), bottomBound)
                    }

                    else -> {
                        super.clampViewPositionVertical(child, top, dy)
                    }
                }
            }

            // Picks a corner from the icon's center. Example: with a 1080x1920 screen the center
            // is (540, 960), so an icon centered at (300, 1500) takes the second branch, goes to
            // bottom-left and gets type 2. A center exactly on x=540 and below 960 fails every
            // branch and lands top-right as type 3.
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                if (releasedChild == assist) {
                    assistCenterX = (assist.left + assist.right) / 2
                    assistCenterY = (assist.top + assist.bottom) / 2
                    when {
                        // Translation targets are deltas from the current layout. The end callback
                        // lays the icon out at the corner and resets translation to zero, so the
                        // offset is not applied twice.
                        assistCenterX <= screenCenterPointX && assistCenterY <= screenCenterPointY -> {
                            startTranslationAnimation(
                                assist,
                                (0 - assist.left + 0f + leftSideBarWidth),
                                0 - assist.top + 0f + topBound,
                            ) {
                                assist.layout(
                                    0 + leftSideBarWidth,
                                    0 + topBound,
                                    assist.measuredWidth + leftSideBarWidth,
                                    assist.measuredHeight + topBound,
                                )
                                assist.translationX = 0f
                                assist.translationY = 0f
                                assisLocationType = 0
                            }

                        }

                        assistCenterX < screenCenterPointX && assistCenterY > screenCenterPointY -> {
                            startTranslationAnimation(
                                assist,
                                (0 - assist.left + 0f + leftSideBarWidth),
                                screenHeight.toFloat() - assist.bottom
                            ) {
                                assist.layout(
                                    0 + leftSideBarWidth,
                                    screenHeight - assist.measuredHeight,
                                    assist.measuredWidth + leftSideBarWidth,
                                    screenHeight,
                                )
                                assist.translationX = 0f
                                assist.translationY = 0f
                                assisLocationType = 2
                            }
                        }

                        assistCenterX > screenCenterPointX && assistCenterY > screenCenterPointY -> {
                            startTranslationAnimation(
                                assist,
                                (screenWidth.toFloat() - assist.right) - leftSideBarWidth,
                                (screenHeight.toFloat() - assist.bottom)
                            ) {
                                assist.layout(
                                    screenWidth - assist.measuredWidth - leftSideBarWidth,
                                    screenHeight - assist.measuredHeight,
                                    screenWidth - leftSideBarWidth,
                                    screenHeight,
                                )
                                assist.translationX = 0f
                                assist.translationY = 0f
                                assisLocationType = 1
                            }
                        }

                        else -> {
                            startTranslationAnimation(
                                assist,
                                (screenWidth.toFloat() - assist.right) - leftSideBarWidth,
                                0 - assist.top + 0f + topBound,
                            ) {
                                assist.layout(
                                    screenWidth - assist.measuredWidth - leftSideBarWidth,
                                    0 + topBound,
                                    screenWidth - leftSideBarWidth,
                                    assist.measuredHeight + topBound,
                                )
                                assist.translationX = 0f
                                assist.translationY = 0f
                                assisLocationType = 3
                            }
                        }
                    }

                    // These run as soon as the animation starts, so they still hold the release
                    // position; the animation's end listener updates them to the corner
                    // afterwards.
                    finalLeft = assist.left
                    finalTop = assist.top
                }
                // The helper is settled at the icon's present place, so the AnimatorSet alone
                // carries out the visible move.
                mDragHelper.settleCapturedViewAt(finalLeft, finalTop)
                invalidate()
            }

            // A positive range lets the helper check touch slop on both axes, so a drag that
            // starts on the icon can be intercepted.
            override fun getViewHorizontalDragRange(child: View): Int {
                return 1
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return 1
            }
        })
    }

    // The click listener is registered on every attach, so the latest attach sets the behavior.
    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 点击
        assist.click {
            // Branches on the popup state: 0 asks the manager for help, 1 re-shows the popup, and
            // 2 closes it.
            when (popStatus) {
                0 -> {
                    if (assistStatus == 0 || assistStatus == 1) {
                        manager?.showHelpPop()
                    }
                    assist.startLottie()
                    SensorsCustomReport.sendMateClickEvent(manager?.mCourseInfo)
                }

                1 -> {
                    if (assistStatus >= 2) {
                        visiblePopView()
                        assist.changeImg(assistStatus)
                    }
                }

                // Resetting assistStatus to 0 goes through the setter, which swaps the icon image
                // if the status was not 0 already.
                2 -> {
                    if (assistStatus in 2..5)
                        manager?.removeHighLight()
                    removePopView()
                    assistStatus = 0
                }
            }
        }
        assist.initView()
        // 消费弹框区域的点击，避免穿透
        popView.setOnClickListener { }
    }

    // popStatus is set to 2 before the dismiss is cancelled, so the dismiss end listener, which
    // also runs on cancel, keeps the children. The appear animation then makes popView visible
    // again.
    fun visiblePopView() {
        popStatus = 2
        popDismissAnim.cancel()
        popAppearAnim.start()
    }

    // With popStatus at 0, the fade-out's end listener clears the popup content.
    fun removePopView() {
        popStatus = 0
        popDismissAnim.start()
    }

    // FrameLayout first places the children by gravity, and this pass then moves the icon and
    // popup to their tracked position.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!isInit) {
            setViewLocation()
        } else {
            assist.layout(
                screenWidth - assist.measuredWidth - leftSideBarWidth,
                screenHeight - assist.measuredHeight,
                screenWidth - leftSideBarWidth,
                screenHeight,
            )
            finalLeft = assist.left
            finalTop = assist.top
            isInit = false
        }
    }

    // The window's measured size replaces the shared companion width and height, which the corner
    // snaps use; the center points keep their first values.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        screenHeight = measuredHeight
        screenWidth = measuredWidth
    }

    // On up or cancel the helper is reset and the event is not intercepted, so a tap still reaches
    // the icon's click listener. Otherwise the helper intercepts once a drag passes touch slop.
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                mDragHelper.cancel()
                false
            }

            else -> {
                mDragHelper.shouldInterceptTouchEvent(event)
            }
        }
    }

    // Events are consumed only while the icon is captured; any other touch falls back to
    // FrameLayout.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (mDragHelper.capturedView == assist) {
            mDragHelper.processTouchEvent(event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    // Replaces any current popup content with viewGroup. It tells the popup which side it opens on
    // before showing it, so the popup can lay itself out for that side.
    fun setPopView(viewGroup: ViewGroup) {
        if (popView.childCount != 0) {
            popView.removeAllViews()
        }
        popView.addView(viewGroup)
        if (viewGroup is IAssistPopInterface) {
            viewGroup.onViewLoactionChange(assisLocationType)
            viewGroup.onViewShow()
        }
        visiblePopView()
    }

    fun showGuide() {
        assist.startLottie()
    }

    // Both axes animate from translation 0 to the given deltas over 200 ms, together.
    @SuppressLint("Recycle")
    fun startTranslationAnimation(
        view: View,
        toTransX: Float,
        toTransY: Float,
        animEndCallback: (() -> Unit)?
    ) {
        val ofFloatX = ObjectAnimator.ofFloat(
            view,
            "translationX",
            0f,
            toTransX
        )
        val ofFloatY = ObjectAnimator.ofFloat(
            view,
            "translationY",
            0f,
            toTransY
        )
        AnimatorSet().apply {
            duration = 200
            playTogether(ofFloatX, ofFloatY)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // The callback's relayout runs first, so finalLeft and finalTop then hold the
                // corner position. A popup hidden during the drag learns its new side before it
                // fades back in.
                override fun onAnimationEnd(animation: Animator) {
                    animEndCallback?.invoke()
                    finalLeft = assist.left
                    finalTop = assist.top
                    setViewLocation()
                    if (hasInvisiablePop) {
                        if (popView.childCount > 0)
                            if (popView[0] is IAssistPopInterface)
                                (popView[0] as IAssistPopInterface).onViewLoactionChange(
                                    assisLocationType
                                )
                        hasInvisiablePop = false
                        visiblePopView()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
    }

    // Lays out the icon at (left, top) with its measured size, then positions popView around it by
    // assisLocationType.
    private fun setViewLocation(
        left: Int = finalLeft,
        top: Int = finalTop,
    ) {
        assist.layout(
            //放置位置LEFT
            left,
            //距离顶部的位置TOP
            top,
            //距离左边的位置RIGHT
            assist.measuredWidth + left,
            //距离顶部的位置
            assist.measuredHeight + top
        )
        // Type 0 (top-left corner) opens to the right, aligned to the top. Type 1 (bottom-right)
        // opens to the left, aligned to the bottom. Type 2 (bottom-left) opens right, aligned to
        // the bottom, and type 3 (top-right) opens left, aligned to the top. Example for type 0:
        // an icon spanning left 80 to right 200 puts the popup's left at 200 minus dp_6.
        when (assisLocationType) {
            0 -> {
                popView.layout(
                    assist.right + popMarginToAssist,
                    assist.top + popPaddingVertical,
                    assist.right + popView.measuredWidth + popMarginToAssist,
                    assist.top + popView.measuredHeight + popPaddingVertical
                )
            }

            1 -> {
                popView.layout(
                    assist.left - popView.measuredWidth - popMarginToAssist,
                    assist.bottom - popView.measuredHeight - popPaddingVertical,
                    assist.left - popMarginToAssist,
                    assist.bottom - popPaddingVertical,
                )
            }

            2 -> {
                popView.layout(
                    assist.right + popMarginToAssist,
                    assist.bottom - popView.measuredHeight - popPaddingVertical,
                    assist.right + popView.measuredWidth + popMarginToAssist,
                    assist.bottom - popPaddingVertical
                )
            }

            3 -> {
                popView.layout(
                    assist.left - popView.measuredWidth - popMarginToAssist,
                    assist.top + popPaddingVertical,
                    assist.left - popMarginToAssist,
                    assist.top + popView.measuredHeight + popPaddingVertical
                )
            }
        }
    }

    // Returns false when no user is cached. The flag is stored per user id and defaults to true,
    // so each id sees the overlay once: the drag is cancelled, the full-size overlay is added and
    // the flag is saved as false.
    private fun checkGuide(): Boolean {
        val userInfo = MelbeRixHelper.getCachedUserInfo() ?: return false
        if (SPUtil.getInstance()
                .getBoolean("${userInfo.id}assist_guide", true)
        ) {
            mDragHelper.cancel()
            addView(
                dragGuideView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            SPUtil.getInstance().put("${userInfo.id}assist_guide", false)
            return true
        }
        return false
    }


    // These values are shared by every instance. The center points are computed once from
    // ScreenUtils, while width and height are later overwritten by onMeasure.
    companion object {
        private val screenCenterPointX = ScreenUtils.getScreenWidth() / 2
        private val screenCenterPointY = ScreenUtils.getScreenHeight() / 2
        private var screenWidth = ScreenUtils.getScreenWidth()
        private var screenHeight = ScreenUtils.getScreenHeight()
    }


}

/*
 * Shows a dimmed guide overlay that highlights a screen rectangle and places an
 * UploadFileGuideView card above, below or beside it. show resolves the highlight either from a
 * view's visible rect or from a given rect, waiting one post if the view has no visible area yet.
 * It then adds an empty mask view covering that rect and passes it to GuideBuilder as the target.
 * Once the guide is shown, attachTipPanelRelativeToHighlight converts the rect into the tip
 * parent's coordinates and sets FrameLayout margins and width for the chosen side. Posted
 * refinements then correct those values from the card's real height or arrow offsets. On dismiss
 * the card and mask are removed and onDismissed runs, and onDismissed is also called on the early
 * failure paths.
 */
package com.melberix.lunar.coursemodule.utils

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.doOnLayout
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.melberix.live.R
import com.melberix.lunar.view.UploadFileGuideView

/**
 * 基于屏幕矩形的蒙层高亮 + 自定义引导卡片（可摆在高亮区域的上 / 下 / 左 / 右侧）。
 */
object RectAnchoredGuideOverlay {
    /**
     * Positions tipView inside tipParent next to the highlight on the given side, defaulting to
     * BOTTOM with gap 0, and returns quietly if any view is null. It computes first-pass margins,
     * attaches the view, then schedules side-specific refinements. Returns early and adds nothing
     * if the TOP card measures zero height; that case is finished in a later post.
     */
    fun attachTipPanelRelativeToHighlight(
        tipParent: ViewGroup?,
        anchorView: View?,
        tipView: View?,
        highlightRect: Rect,
        highlightCenterX: Int?,
        highlightCenterY: Int?,
        gap: Int?,
        side: GuideArrowSide?
    ) {
        // Falls back from laid-out width to measured width to the display width, so a parent that
        // is not yet laid out still gives a usable width.
        fun parentContentWidth(parent: ViewGroup): Int =
            parent.width.takeIf { it > 0 }
                ?: parent.measuredWidth.takeIf { it > 0 }
                ?: parent.resources.displayMetrics.widthPixels

        fun highlightCenterYInParent(highlightInParent: Rect): Int =
            (highlightInParent.top + highlightInParent.bottom) / 2

        // Places the card's bottom gapPx above the highlight, e.g. top 800, gap 20, height 200
        // gives 580; the result is clamped to 0 so the card never starts above the parent.
        fun topMarginForTopSide(highlightTop: Int, gapPx: Int, tipMeasuredHeight: Int): Int =
            (highlightTop - gapPx - tipMeasuredHeight).coerceAtLeast(0)

        /**
         * 在 FrameLayout 容器内，让箭头在屏幕上的中心 Y 对齐蒙层高亮中心，并按箭头的屏幕位置修正横向 marginStart。
         */
        fun applyLateralScreenFineTune(
            tipView: View,
            cyInParent: Int,
            rect: Rect,
            tipParent: ViewGroup,
            arrowSide: GuideArrowSide,
            highlightInParent: Rect,
            gapPx: Int,
            highlightCenterX: Int?,
            highlightCenterY: Int?
        ) {
            // Only FrameLayout params carry the margins this adjusts; any other params leave the
            // tip untouched.
            val lp = tipView.layoutParams as? FrameLayout.LayoutParams ?: return
            val uview = tipView as? UploadFileGuideView
            val tvH = if (tipView.height > 0) tipView.height else tipView.measuredHeight
            if (tvH > 0) {
                // Offset inside the tip that should sit on the highlight centre: the arrow centre
                // first, then the background centre, then half the tip height.
                val arrowY = (uview?.guideArrowCenterOffsetY()
                    ?: uview?.guideBgCenterOffsetY()
                    ?: tvH / 2)
                // First pass in parent coordinates, so the chosen point inside the tip lands on
                // cyInParent.
                lp.topMargin = (cyInParent - arrowY).coerceAtLeast(0)
            }
            // 再按「箭头中心在屏幕上的 Y」与「高亮中心 Y」对齐一次
            val arrowCy = uview?.guideArrowScreenCenterY()
            if (arrowCy != null) {
                // rect is in screen coordinates, so this delta corrects offsets the parent-local
                // pass could not see. For example, topMargin 10 and delta -30 give -20, which
                // becomes translationY -20 with topMargin 0.
                val screenTopDelta = rect.centerY() - arrowCy
                var newTop = lp.topMargin + screenTopDelta
                if (newTop < 0) {
                    // 用 [android.view.View.setTranslationY] 在不改 margin 的前提下把整块引导上推。
                    tipView.translationY = newTop.toFloat()
                    newTop = 0
                } else {
                    // Clears any translation left by an earlier run so it does not add to the new
                    // margin.
                    tipView.translationY = 0f
                }
                lp.topMargin = newTop
            }
            // Horizontal correction needs either a laid-out tip width or the arrow's screen rect.
            if (tipView.width > 0 || uview?.guideArrowScreenRect() != null) {
                val parentS = IntArray(2)
                tipParent.getLocationOnScreen(parentS)
                val insets = uview?.lateralArrowVisualInsetsInViewPx()
                when (arrowSide) {
                    GuideArrowSide.LEFT -> {
                        val tvLeftS = IntArray(2)
                        tipView.getLocationOnScreen(tvLeftS)
                        // 拿不到箭头屏幕位置时，以 tip 外框右边（含透明 pad）作为箭头右端。
                        val rightAnchorS = tvLeftS[0] + tipView.width
                        val socketRightS = uview?.guideArrowScreenRect()?.right
                        val insetRight = insets?.right ?: 0
                        // The arrow's right edge on screen, reduced by its transparent inset.
                        // Without an arrow rect the tip's outer right edge is used instead.
                        val arrowRightS = socketRightS?.let { curS ->
                            (if (curS > rightAnchorS) maxOf(rightAnchorS, curS) else curS) - insetRight
                        } ?: rightAnchorS
                        // Target is gapPx left of the highlight's left edge on screen. Shifting
                        // marginStart by the difference moves the arrow tip there, e.g. arrow at
                        // 470 and target 484 add 14.
                        val targetRS = maxOf(parentS[0] + highlightInParent.left, rect.left) - gapPx
                        lp.marginStart = (lp.marginStart + (targetRS - arrowRightS)).coerceAtLeast(0)
                    }

                    GuideArrowSide.RIGHT -> {
                        val tvLeftS = IntArray(2)
                        tipView.getLocationOnScreen(tvLeftS)
                        val s0 = tvLeftS[0]
                        val socketLeftS = uview?.guideArrowScreenRect()?.left
                        val insetLeft = insets?.left ?: 0
                        // Mirror of the LEFT case: the arrow's left edge on screen, plus its
                        // inset, or the tip's left edge when no arrow rect exists.
                        val arrowLeftS = socketLeftS?.let { curS ->
                            (if (curS < s0) minOf(s0, curS) else curS) + insetLeft
                        } ?: s0
                        // Target is gapPx right of the highlight's right edge. marginStart moves
                        // by the difference and is clamped at 0.
                        val targetLS = maxOf(parentS[0] + highlightInParent.right, rect.right) + gapPx
                        lp.marginStart = (lp.marginStart + (targetLS - arrowLeftS)).coerceAtLeast(0)
                    }

                    else -> { /* noop */ }
                }
            }
            // Reassigning the params is what applies the changed margins, because the fields were
            // edited in place.
            tipView.layoutParams = lp
            alignTipToHighlightIfPossible(
                tipView, highlightCenterX, highlightCenterY, arrowSide
            )
        }

        // All three views are required; a null simply skips showing the card.
        if (tipParent == null) return
        if (anchorView == null) return
        if (tipView == null) return
        val gapPx = gap ?: 0
        val arrowSide = side ?: GuideArrowSide.BOTTOM
        // 先把高亮区域换算到 tipParent 的本地坐标系里，再计算 margin。
        val highlightInParent = if (anchorView.width >= 1 && anchorView.height >= 1 && anchorView.parent === tipParent) {
            // 锚点视图已布局在 tipParent 中时，直接取它的边界
            Rect(anchorView.left, anchorView.top, anchorView.right, anchorView.bottom)
        } else {
            highlightRectInTipParent(highlightRect, tipParent)
        }

        // Defaults to full width with wrapped height. The side cases below replace width and
        // margins as needed.
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            when (arrowSide) {
                GuideArrowSide.LEFT, GuideArrowSide.RIGHT ->
                    gravity = Gravity.START or Gravity.TOP
                GuideArrowSide.TOP, GuideArrowSide.BOTTOM ->
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            }

            when (arrowSide) {
                GuideArrowSide.LEFT -> {
                    // Room left of the highlight minus the gap, at least 1. The card is capped to
                    // the lateral maximum and right-aligned into that room, e.g. room 484 with cap
                    // 400 gives marginStart 84 and width 400.
                    val spaceOnLeft = (highlightInParent.left - gapPx).coerceAtLeast(1)
                    val cardW = spaceOnLeft
                        .coerceAtMost(maxLateralGuideCardWidthPx(tipParent.resources))
                        .coerceAtLeast(1)
                    marginStart = (spaceOnLeft - cardW).coerceAtLeast(0)
                    width = cardW
                    // Measured at the exact card width with free height, so the height reflects
                    // text wrapping at that width.
                    tipView.measure(
                        View.MeasureSpec.makeMeasureSpec(cardW, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    val h = tipView.measuredHeight.let { if (it > 0) it else 1 }
                    val anchorY = highlightCenterYInParent(highlightInParent)
                    // Centres the card vertically on the highlight; applyLateralScreenFineTune
                    // later aligns the arrow itself.
                    topMargin = (anchorY - (h / 2)).coerceAtLeast(0)
                }

                GuideArrowSide.RIGHT -> {
                    val pw = parentContentWidth(tipParent)
                    // The card starts gapPx right of the highlight. When the room exceeds the cap,
                    // marginStart pushes it to the parent's right edge. For example, pw 1080,
                    // startX 316 and cap 400 give marginStart 680; when the room is smaller,
                    // marginStart stays at startX.
                    val startX = (highlightInParent.right + gapPx).coerceAtLeast(0)
                    val room = (pw - startX).coerceAtLeast(1)
                    val cardW = room
                        .coerceAtMost(maxLateralGuideCardWidthPx(tipParent.resources))
                        .coerceAtLeast(1)
                    marginStart = kotlin.math.max(startX, pw - cardW)
                    width = cardW
                    tipView.measure(
                        View.MeasureSpec.makeMeasureSpec(cardW, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    val h = tipView.measuredHeight.let { if (it > 0) it else 1 }
                    val anchorY = highlightCenterYInParent(highlightInParent)
                    topMargin = (anchorY - (h / 2)).coerceAtLeast(0)
                }

                GuideArrowSide.TOP -> {
                    width = FrameLayout.LayoutParams.MATCH_PARENT
                    marginStart = 0
                    val pw = parentContentWidth(tipParent).coerceAtLeast(0)
                    val ws = View.MeasureSpec.makeMeasureSpec(pw, View.MeasureSpec.EXACTLY)
                    val hs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    // Measured at the parent's full width, so the height matches what MATCH_PARENT
                    // will lay out.
                    tipView.measure(ws, hs)
                    val h = tipView.measuredHeight
                    val highlightTop = highlightInParent.top
                    if (h > 0) {
                        topMargin = topMarginForTopSide(highlightTop, gapPx, h)
                    } else {
                        // 测量高度为 0 时，下一帧重新测量后再加入 tipParent
                        tipParent.post {
                            if (tipView.parent != null) return@post
                            tipView.measure(ws, hs)
                            val hh = tipView.measuredHeight.coerceAtLeast(1)
                            topMargin = (highlightRectInTipParent(highlightRect, tipParent).top - gapPx - hh)
                                .coerceAtLeast(0)
                            tipParent.addView(tipView, this)
                            alignTipToHighlightIfPossible(
                                tipView, highlightCenterX, highlightCenterY, arrowSide
                            )
                        }
                        // apply is inline, so this leaves the whole function. For this case, the
                        // clipping changes, bringToFront and the doOnLayout refinement below do
                        // not run.
                        return
                    }
                }

                GuideArrowSide.BOTTOM -> {
                    width = FrameLayout.LayoutParams.MATCH_PARENT
                    marginStart = 0
                    // Offset of the arrow (or background) top inside the tip. Subtracting it puts
                    // that edge, not the tip's outer top, at gapPx below the highlight: bottom
                    // 600, gap 16 and offset 10 give topMargin 606.
                    val arrowTopRoot = (tipView as? UploadFileGuideView)?.guideArrowTopOffsetY()
                        ?: (tipView as? UploadFileGuideView)?.guideBgTopOffsetY()
                    topMargin = if (arrowTopRoot != null) {
                        (highlightInParent.bottom + gapPx - arrowTopRoot).coerceAtLeast(0)
                    } else {
                        (highlightInParent.bottom + gapPx).coerceAtLeast(0)
                    }
                }
            }
        }
        if (arrowSide == GuideArrowSide.LEFT ||
            arrowSide == GuideArrowSide.RIGHT ||
            arrowSide == GuideArrowSide.BOTTOM ||
            arrowSide == GuideArrowSide.TOP
        ) {
            // Turns off clipping to the parent's bounds and padding, so parts of the tip pushed
            // past them are still drawn, for example by the negative translationY of the lateral
            // fine-tune.
            tipParent.clipChildren = false
            tipParent.clipToPadding = false
        }
        // A tip that is already attached only gets its params replaced, so it is not added twice.
        if (tipView.parent == null) {
            tipParent.addView(tipView, lp)
        } else {
            tipView.layoutParams = lp
        }
        // Draws the card above the mask view that was added to the same parent earlier.
        tipView.bringToFront()
        alignTipToHighlightIfPossible(
            tipView,
            highlightCenterX,
            highlightCenterY,
            arrowSide
        )
        if (arrowSide == GuideArrowSide.BOTTOM) {
            // Waits for the first layout, because the arrow offsets depend on the laid-out child
            // views.
            tipView.doOnLayout {
                var attempts = 0

                // 按箭头（或背景）顶部在 tip 内的偏移修正 topMargin；偏移拿不到时最多尝试 10 次。
                fun scheduleBottomRefine() {
                    tipView.post {
                        attempts++
                        val t = tipView as? UploadFileGuideView ?: return@post
                        val arr = t.guideArrowTopOffsetY()
                            ?: t.guideBgTopOffsetY()
                        if (arr == null) {
                            if (attempts < 10) {
                                scheduleBottomRefine()
                            }
                            return@post
                        }
                        val lp = t.layoutParams as? FrameLayout.LayoutParams ?: return@post
                        // Same formula as the first BOTTOM pass, now using the offset read after
                        // layout. Params are reassigned only when the value changes, to avoid
                        // needless relayouts.
                        val want = (highlightInParent.bottom + gapPx - arr).coerceAtLeast(0)
                        if (lp.topMargin != want) {
                            lp.topMargin = want
                            t.layoutParams = lp
                        }
                        alignTipToHighlightIfPossible(
                            tipView, highlightCenterX, highlightCenterY, arrowSide
                        )
                    }
                }

                scheduleBottomRefine()
            }
        }
        if (arrowSide == GuideArrowSide.TOP) {
            tipView.doOnLayout {
                var attempts = 0

                // 按 tip 的实际高度修正 topMargin；高度拿不到时最多尝试 10 次。
                fun scheduleTopRefine() {
                    tipView.post {
                        attempts++
                        var h = tipView.height
                        if (h <= 0) {
                            h = tipView.measuredHeight
                        }
                        if (h <= 0) {
                            if (attempts < 10) {
                                scheduleTopRefine()
                            }
                            return@post
                        }
                        val lp = tipView.layoutParams as? FrameLayout.LayoutParams ?: return@post
                        // Same formula as the first TOP pass, but with the real height, which can
                        // differ once the card is laid out at its final width.
                        val want = topMarginForTopSide(highlightInParent.top, gapPx, h)
                        if (lp.topMargin != want) {
                            lp.topMargin = want
                            tipView.layoutParams = lp
                        }
                        alignTipToHighlightIfPossible(
                            tipView, highlightCenterX, highlightCenterY, arrowSide
                        )
                    }
                }

                scheduleTopRefine()
            }
        }
        if (arrowSide == GuideArrowSide.LEFT || arrowSide == GuideArrowSide.RIGHT) {
            ((highlightInParent.top + highlightInParent.bottom) / 2).let { cyInParent ->
                tipView.post {
                    applyLateralScreenFineTune(
                        tipView,
                        cyInParent,
                        highlightRect,
                        tipParent,
                        arrowSide,
                        highlightInParent,
                        gapPx,
                        highlightCenterX,
                        highlightCenterY
                    )
                }
            }
        }
    }

    /**
     * - 宽屏（sw ≥ 600dp）：侧卡宽度上限取 pad_dp_407。
     * - 窄屏：上限取 dp_343。
     */
    fun maxLateralGuideCardWidthPx(resources: Resources): Int {
        // Treats a smallest width of 600dp or more as a tablet and picks the wider card limit.
        val tab = resources.configuration.smallestScreenWidthDp >= 600
        return if (tab) {
            resources.getDimensionPixelSize(R.dimen.pad_dp_407)
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_343)
        }
    }

    /**
     * @param arrowSide 引导卡片相对高亮矩形所在的一侧（LEFT/RIGHT 为侧卡；TOP/BOTTOM 为容器宽 + 自适应高）；[sideOverride] 不为 null 时以它为准。
     * @param overlayHighlightPaddingGapPx 卡片与高亮区域间距的 dimen 资源 id。
     * @param onDismissed 未能拉起蒙层或引导关闭时调用；[tipParent] 为 null 时使用 [Activity.getWindow] 的 decorView。
     */
    fun show(
        activity: Activity?,
        tipParent: ViewGroup? = null,
        highlightRect: Rect? = null,
        highlightView: View? = null,
        tipText: String?,
        btnLabel: String? = "知道了",
        overlayAlpha: Int = 0x7F,
        arrowTargetHalfWidthDp: Int? = null,
        overlayHighlightPaddingGapPx: Int? = null,
        arrowSide: GuideArrowSide = GuideArrowSide.TOP,
        sideOverride: GuideArrowSide? = null,
        messageCardHeightDpRes: Int? = null,
        onShown: () -> Unit = {},
        onDismissed: () -> Unit
    ): Boolean {
        // Each failure calls onDismissed and returns false, so the caller can proceed as if the
        // guide had already closed.
        if (activity == null || activity.isDestroyed) {
            onDismissed()
            return false
        }
        if (highlightRect == null && highlightView == null) {
            onDismissed()
            return false
        }
        // Without an explicit parent, the card and mask go into the window's decor view.
        val resolvedParent = tipParent
            ?: (activity.window.decorView as? ViewGroup)
            ?: run {
                onDismissed()
                return false
            }

        fun launchWithHighlightRect(rect: Rect) {
            // A mask that cannot be added (no FrameLayout parent) counts as a failure, and no
            // guide is shown.
            val anchorMask = addMaskView(activity, resolvedParent, rect)
            if (anchorMask == null) {
                onDismissed()
                return
            }
            // The argument is a dimension resource id, not a pixel value. It is resolved here, and
            // null means no gap.
            val gapPx = overlayHighlightPaddingGapPx?.let { activity.resources.getDimensionPixelOffset(it) } ?: 0
            val effectiveSide = sideOverride ?: arrowSide
            // Runs after the mask has been added. The activity is rechecked because it may have
            // been destroyed in between; in that case the mask is removed before reporting
            // dismissal.
            anchorMask.post {
                if (activity.isDestroyed) {
                    removeViewFromParent(anchorMask)
                    onDismissed()
                    return@post
                }
                // Declared before the panel so the button callback can dismiss the guide once it
                // has been assigned below.
                var guide: Guide? = null
                val tipPanel = UploadFileGuideView(activity).apply {
                    setData(
                        tipText,
                        btnLabel,
                        {
                            guide?.dismiss()
                        },
                        messageCardHeightDpRes,
                        arrowTargetHalfWidthDp,
                        effectiveSide
                    )
                }
                // The mask, not the real view, is the guide target, so the highlight matches rect
                // exactly. The corner value is half the rect height, e.g. 40 for an 80px tall
                // rect.
                guide = GuideBuilder().setTargetView(anchorMask)
                    ?.setAlpha(overlayAlpha)
                    ?.setHighTargetCorner(rect.height() / 2)
                    ?.setAutoDismiss(false)
                    ?.setOnVisibilityChangedListener(
                        object : GuideBuilder.OnVisibilityChangedListener {
                            override fun onShown() {
                                onShown.invoke()
                                // The card is attached only after the guide reports it is shown.
                                // The mask is passed as anchor; when it shares the parent and has
                                // size, its own bounds are used as the highlight.
                                attachTipPanelRelativeToHighlight(
                                    resolvedParent,
                                    anchorMask,
                                    tipPanel,
                                    rect,
                                    rect.centerX(),
                                    rect.centerY(),
                                    gapPx,
                                    effectiveSide
                                )
                            }

                            // Removes both added views before notifying the caller, so a repeated
                            // show starts from a clean parent.
                            override fun onDismiss() {
                                removeViewFromParent(tipPanel)
                                removeViewFromParent(anchorMask)
                                onDismissed()
                            }
                        }
                    )
                    ?.createGuide()
                guide?.show(activity, tipParent)
            }
        }

        // Returns true both when the guide is launched immediately and when it is deferred. A
        // deferred attempt can still end in onDismissed.
        val resolved = resolveHighlightRect(highlightView, highlightRect)
        if (resolved != null) {
            launchWithHighlightRect(resolved)
            return true
        }
        if (highlightView != null) {
            // The view may not have a visible area until after layout, so resolution is retried
            // once in a post.
            highlightView.post {
                if (activity.isDestroyed) {
                    onDismissed()
                    return@post
                }
                val latest = resolveHighlightRect(highlightView, highlightRect)
                if (latest == null) {
                    onDismissed()
                    return@post
                }
                launchWithHighlightRect(latest)
            }
            return true
        }
        // Reached only when the rect is unusable and there is no view to wait for.
        onDismissed()
        return false
    }

    /**
     * 以引导目标 View（或其 id，在 [context] 中查找）为高亮区域：[dimPercent] 为蒙层 alpha（0..255），
     * [messageCardHeightDpRes] 为卡片高度的 dimen id，[onDismissed] 同上。
     */
    fun show(
        context: Activity?,
        guideViewId: Int?,
        guideView: View?,
        message: String?,
        buttonText: String?,
        dimPercent: Int,
        messageCardHeightDpRes: Int?,
        guideArrowSide: GuideArrowSide,
        onDismissed: () -> Unit
    ): Boolean = show(
        activity = context,
        highlightView = guideView ?: guideViewId?.let { context?.findViewById<View>(it) },
        tipText = message,
        btnLabel = buttonText,
        overlayAlpha = dimPercent,
        arrowSide = guideArrowSide,
        messageCardHeightDpRes = messageCardHeightDpRes,
        onDismissed = onDismissed
    )

    /**
     * Prefers the view's global visible rect when it has at least 1px in each direction, and
     * otherwise falls back to highlightRect under the same size rule. Both results are new Rect
     * copies; null means neither source is usable.
     */
    fun resolveHighlightRect(highlightView: View?, highlightRect: Rect?): Rect? {
        var rect: Rect? = null
        if (highlightView != null) {
            val visible = Rect()
            if (highlightView.getGlobalVisibleRect(visible) &&
                visible.width() >= 1 && visible.height() >= 1
            ) {
                rect = Rect(visible)
            }
        }
        if (rect == null && highlightRect != null &&
            highlightRect.width() >= 1 && highlightRect.height() >= 1
        ) {
            rect = Rect(highlightRect)
        }
        return rect
    }

    /**
     * Subtracts the parent's screen origin, e.g. a screen top of 300 in a parent at screen top 72
     * becomes 228.
     */
    fun highlightRectInTipParent(highlightRect: Rect, tipParent: ViewGroup): Rect {
        val ox = screenLeft(tipParent)
        val oy = screenTop(tipParent)
        return Rect(
            highlightRect.left - ox,
            highlightRect.top - oy,
            highlightRect.right - ox,
            highlightRect.bottom - oy
        )
    }

    /**
     * - TOP/BOTTOM：把**箭头中心**水平对齐到高亮中心 X（纵向位置由 [attachTipPanelRelativeToHighlight] 算好）。
     * - LEFT/RIGHT：只保证侧箭头可见；纵向对齐由 attachTipPanelRelativeToHighlight 中的 applyLateralScreenFineTune 完成。
     */
    fun alignTipToHighlightIfPossible(
        tipView: View,
        highlightCenterX: Int?,
        highlightCenterY: Int?,
        arrowSide: GuideArrowSide
    ) {
        (tipView as? UploadFileGuideView)?.apply {
            // Does nothing unless the tip is an UploadFileGuideView and the centre needed for its
            // side is non-null.
            when (arrowSide) {
                GuideArrowSide.LEFT, GuideArrowSide.RIGHT -> {
                    highlightCenterY ?: return
                    ensureSideArrowVisible()
                }
                GuideArrowSide.TOP, GuideArrowSide.BOTTOM -> {
                    val cx = highlightCenterX ?: return
                    alignArrowCenterXToWindow(cx)
                }
            }
        }
    }

    fun screenLeft(view: View): Int {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        return loc[0]
    }

    fun screenTop(view: View): Int {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        return loc[1]
    }

    /**
     * Adds an empty view that exactly covers highlightRect, positioned through margins relative to
     * the FrameLayout's screen origin. If parent is not a FrameLayout, the decor view is used when
     * it is one; otherwise, or when the activity is destroyed, it returns null.
     */
    fun addMaskView(
        activity: Activity,
        parent: ViewGroup,
        highlightRect: Rect
    ): View? {
        if (activity.isDestroyed) return null
        val p = parent as? FrameLayout
            ?: (activity.window?.decorView as? FrameLayout)
            ?: return null
        return View(activity).apply {
            id = View.generateViewId()
            val pl = screenLeft(p)
            val pt = screenTop(p)
            val lp = FrameLayout.LayoutParams(highlightRect.width(), highlightRect.height()).apply {
                marginStart = highlightRect.left - pl
                topMargin = highlightRect.top - pt
            }
            p.addView(this, lp)
        }
    }

    /**
     * Does nothing when the view is null or not attached to a ViewGroup.
     */
    fun removeViewFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

}

/*
 * Shows a guide card made of a tip text, a next-step button, a background image and an arrow
 * image. The short setData fills in the texts and the click action. The long overload also sizes
 * the tip and the arrow, and rebuilds the constraints with a ConstraintSet so the arrow sits on
 * the side that faces the highlight, then rotates it toward the highlight. The offset and rect
 * getters report where the arrow and background sit, in this view's or screen coordinates, and
 * return null until layout. alignArrowCenterXToWindow slides the arrow sideways and waits for
 * layout when needed.
 */
package com.melberix.lunar.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.doOnLayout
import com.melberix.lunar.coursemodule.utils.GuideArrowSide
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ViewUploadFileGuideBinding

class UploadFileGuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var binding: ViewUploadFileGuideBinding? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = ViewUploadFileGuideBinding.inflate(layoutInflater, this, true)
    }

    /**
     * A null function leaves the button clickable but with no effect.
     */
    fun setData(tip:String,btnText:String,function: (() -> Unit)?){
        binding?.apply {
            tvGuideTip.text = tip
            tvNextstep.text = btnText
            tvNextstep.click {
                function?.invoke()
            }
        }
    }

    /**
     * 带箭头方向的形式（RectAnchoredGuideOverlay 用）：[arrowSide] 为卡片相对高亮区域所在的一侧，箭头朝向高亮区域；
     * [cardHeightDpRes] 为卡片高度的 dimen id；[arrowTargetHalfWidthDp] 为箭头半宽（dp）。
     */
    fun setData(
        tip: String?,
        btnText: String?,
        function: (() -> Unit)?,
        cardHeightDpRes: Int?,
        arrowTargetHalfWidthDp: Int?,
        arrowSide: GuideArrowSide
    ) {
        // Null texts are shown as empty strings.
        setData(tip.orEmpty(), btnText.orEmpty(), function)
        // Without a binding, only the texts are set and the layout is left alone.
        val b = binding ?: return
        cardHeightDpRes?.let {
            // The card spans the tip and the button, so the tip takes what the button leaves.
            b.tvNextstep.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // For example, a 120 px card with a 40 px button gives the tip a minHeight of 80; if
            // the button is taller than the card, the minHeight becomes 0.
            b.tvGuideTip.minHeight = (resources.getDimensionPixelSize(it) - b.tvNextstep.measuredHeight).coerceAtLeast(0)
        }
        arrowTargetHalfWidthDp?.let {
            // The half width doubled, in pixels: 8 dp at density 3 gives a 48 px square arrow,
            // truncated by toInt().
            val w = (2 * it * resources.displayMetrics.density).toInt()
            b.ivGuideHead.layoutParams = b.ivGuideHead.layoutParams.apply { width = w; height = w }
        }
        val head = b.ivGuideHead.id
        val tipId = b.tvGuideTip.id
        val p = ConstraintSet.PARENT_ID
        ConstraintSet().apply {
            clone(this@UploadFileGuideView)
            // All four sides of both views are cleared first, so constraints left from an earlier
            // call or from the XML do not mix with the new ones.
            for (side in intArrayOf(ConstraintSet.START, ConstraintSet.END, ConstraintSet.TOP, ConstraintSet.BOTTOM)) {
                clear(head, side)
                clear(tipId, side)
            }
            when (arrowSide) {
                GuideArrowSide.TOP, GuideArrowSide.BOTTOM -> {
                    connect(tipId, ConstraintSet.START, p, ConstraintSet.START)
                    connect(tipId, ConstraintSet.END, p, ConstraintSet.END)
                    connect(head, ConstraintSet.START, p, ConstraintSet.START)
                    connect(head, ConstraintSet.END, p, ConstraintSet.END)
                    // BOTTOM puts the arrow at the top with the tip below it; TOP puts the tip
                    // first and the arrow under the button.
                    if (arrowSide == GuideArrowSide.BOTTOM) {
                        connect(head, ConstraintSet.TOP, p, ConstraintSet.TOP)
                        connect(tipId, ConstraintSet.TOP, head, ConstraintSet.BOTTOM)
                    } else {
                        connect(tipId, ConstraintSet.TOP, p, ConstraintSet.TOP)
                        connect(head, ConstraintSet.TOP, b.tvNextstep.id, ConstraintSet.BOTTOM)
                    }
                }
                GuideArrowSide.LEFT, GuideArrowSide.RIGHT -> {
                    // Side cards get an exact width from the overlay, so the tip fills what the arrow leaves.
                    constrainWidth(tipId, ConstraintSet.MATCH_CONSTRAINT)
                    connect(tipId, ConstraintSet.TOP, p, ConstraintSet.TOP)
                    // Constrained to both the tip's top and the button's bottom, the arrow is
                    // centred vertically across the card's content.
                    connect(head, ConstraintSet.TOP, tipId, ConstraintSet.TOP)
                    connect(head, ConstraintSet.BOTTOM, b.tvNextstep.id, ConstraintSet.BOTTOM)
                    // LEFT puts the tip at the start and the arrow at the end; RIGHT mirrors this.
                    if (arrowSide == GuideArrowSide.LEFT) {
                        connect(tipId, ConstraintSet.START, p, ConstraintSet.START)
                        connect(tipId, ConstraintSet.END, head, ConstraintSet.START)
                        connect(head, ConstraintSet.END, p, ConstraintSet.END)
                    } else {
                        connect(head, ConstraintSet.START, p, ConstraintSet.START)
                        connect(tipId, ConstraintSet.START, head, ConstraintSet.END)
                        connect(tipId, ConstraintSet.END, p, ConstraintSet.END)
                    }
                }
            }
            applyTo(this@UploadFileGuideView)
        }
        // The arrow drawable points up; it is turned toward the highlight.
        b.ivGuideHead.rotation = when (arrowSide) {
            GuideArrowSide.BOTTOM -> 0f
            GuideArrowSide.TOP -> 180f
            // 90° clockwise turns the up-pointing drawable to face the end side, where the
            // highlight lies for a LEFT card.
            GuideArrowSide.LEFT -> 90f
            GuideArrowSide.RIGHT -> -90f
        }
    }

    /** 箭头中心在本控件内的 y 偏移；尚未布局时为 null */
    fun guideArrowCenterOffsetY(): Int? = binding?.ivGuideHead?.let { v -> topInThis(v)?.plus(v.height / 2) }

    /** 引导背景中心在本控件内的 y 偏移；尚未布局时为 null */
    fun guideBgCenterOffsetY(): Int? = binding?.ivGuideBg?.let { v -> topInThis(v)?.plus(v.height / 2) }

    /** 箭头在屏幕上的矩形（含平移，不受旋转影响）；尚未布局时为 null */
    fun guideArrowScreenRect(): Rect? {
        val v = binding?.ivGuideHead ?: return null
        // Returns null before layout or while the arrow has zero size.
        if (!v.isLaidOut || v.width == 0 || v.height == 0) return null
        val loc = IntArray(2)
        getLocationOnScreen(loc)
        // Includes translationX, so the rect follows alignArrowCenterXToWindow; rotation is
        // ignored because only the layout position and translation are used.
        val l = loc[0] + v.left + v.translationX.toInt()
        val t = loc[1] + v.top + v.translationY.toInt()
        return Rect(l, t, l + v.width, t + v.height)
    }

    /** 箭头中心在屏幕上的 y；尚未布局时为 null */
    fun guideArrowScreenCenterY(): Int? = guideArrowScreenRect()?.centerY()

    /** 侧箭头图片四周的透明留白（px）；尚未布局时为 null */
    fun lateralArrowVisualInsetsInViewPx(): Rect? {
        val v = binding?.ivGuideHead ?: return null
        if (!v.isLaidOut) return null
        // The arrow's padding is reported as its transparent margin, in pixels.
        return Rect(v.paddingLeft, v.paddingTop, v.paddingRight, v.paddingBottom)
    }

    /** 侧卡（LEFT/RIGHT）时保证箭头显示 */
    fun ensureSideArrowVisible() {
        binding?.ivGuideHead?.visibility = View.VISIBLE
    }

    /**
     * 横向平移箭头，使其中心落在屏幕坐标 [screenCenterX] 上（不超出卡片背景左右边）；未布局时布局后再对齐。
     */
    fun alignArrowCenterXToWindow(screenCenterX: Int) {
        val head = binding?.ivGuideHead ?: return
        val bg = binding?.ivGuideBg ?: return
        // Before layout, the call is queued with doOnLayout on this view and repeated with the
        // same target.
        if (!head.isLaidOut || head.width == 0) {
            doOnLayout { alignArrowCenterXToWindow(screenCenterX) }
            return
        }
        val loc = IntArray(2)
        getLocationOnScreen(loc)
        // For example, target x 500, this view at screen x 100 and an arrow 40 px wide give
        // wantLeft = 380 in this view's coordinates.
        val wantLeft = screenCenterX - loc[0] - head.width / 2
        val minLeft = bg.left
        // coerceAtLeast keeps the range valid when the background is narrower than the arrow,
        // which pins the arrow to bg.left.
        val maxLeft = (bg.right - head.width).coerceAtLeast(minLeft)
        // The translation is relative to the laid-out left: a clamped 380 with head.left 200 gives
        // translationX 180.
        head.translationX = (wantLeft.coerceIn(minLeft, maxLeft) - head.left).toFloat()
    }

    /** 引导头（箭头）顶部在本控件内的 y 偏移；尚未布局时为 null */
    fun guideArrowTopOffsetY(): Int? = binding?.ivGuideHead?.let { topInThis(it) }

    /** 引导背景顶部在本控件内的 y 偏移；尚未布局时为 null */
    fun guideBgTopOffsetY(): Int? = binding?.ivGuideBg?.let { topInThis(it) }

    /**
     * Adds up each view's top while walking up to this view; it returns null before layout, at
     * zero height, or when the chain reaches a non-View parent. Translations are not counted.
     */
    private fun topInThis(view: View): Int? {
        if (!view.isLaidOut || view.height == 0) return null
        var y = 0
        var current: View = view
        while (current !== this) {
            y += current.top
            current = current.parent as? View ?: return null
        }
        return y
    }
}

/*
 * A list card with a top area and a bottom area, each holding an icon, a star image and a line of
 * text, plus a review badge, a top label and a loading view. Callers fill it through the update
 * methods, in which null, empty or zero arguments leave the current value as it is, and showArea
 * chooses which areas are visible. The bottom icon can play a single unlock pulse or a repeating
 * notify pulse. The repeating pulse is kept in notifyAnim, cancelled when the view leaves the
 * window and restarted on reattach through notifyAnimPending.
 */
package com.melberix.lunar.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.componentbase.tools.setRoundRectBackground
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.cd_double_view.view.*

/**
 * 双区课列表
 * */
class CdDoubleItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // With two arguments the layout is attached to this view, so the synthetic child
        // references resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.cd_double_view, this)
        setBackgroundResource(R.drawable.cd_item_bg)
    }

    fun updateItemIcon(
        iconTop: Any? = null,
        starTop: Any? = null,
        iconBottom: Any? = null,
        starBottom: Any? = null,
        isShowNotification: Boolean = false
    ) {
        // A null argument keeps the current image; any other value goes to load with the
        // course-link placeholder.
        iconTop?.also {
            cdDoubleIconTop.load(
                iconTop,
                placeholder = R.drawable.ic_course_link_icon
            )
        }
        starTop?.also {
            // An Int is used as a drawable resource id, with 0 matched first and also passed to
            // setImageResource; any other type goes to load.
            when (starTop) {
                0 -> cdDoubleStarTop.setImageResource(0)
                is Int -> cdDoubleStarTop.setImageResource(starTop)
                else -> cdDoubleStarTop.load(starTop)
            }
        }
        iconBottom?.also {
            cdDoubleIconBottom.load(
                iconBottom,
                placeholder = R.drawable.ic_course_link_icon
            )
        }
        starBottom?.also {
            // Unlike the top star, there is no separate 0 branch here; 0 takes the Int branch.
            when (starBottom) {
                is Int -> cdDoubleStarBottom.setImageResource(starBottom)
                else -> cdDoubleStarBottom.load(starBottom)
            }
        }
    }

    fun updateItemText(
        topContent: String = "",
        bottomContent: String = "",
        reviewContent: String = "",
        topLabel: String = ""
    ) {
        // An empty string keeps the existing text, so this call cannot clear a line to empty.
        if (topContent.isNotEmpty()) { cdDoubleContentTop.text = topContent }
        if (bottomContent.isNotEmpty()) { cdDoubleContentBottom.text = bottomContent }
        if (reviewContent.isNotEmpty()) {
            cdItemReview.text = reviewContent
            cdItemReview.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE, so the badge keeps its space in the layout.
            cdItemReview.visibility = View.INVISIBLE
        }

        // While the label shows, the top text gets a right margin of dp_100; hiding the label
        // resets the margin to 0.
        if (topLabel.isNotEmpty()) {
            cdDoubleContentTop.margin(
                rightMargin = cn.melberix.cv.imview.R.dimen.dp_100.dimen()
            )
            cdDoubleContentLabelTop.text = topLabel
            cdDoubleContentLabelTop.visibility = View.VISIBLE
        } else {
            cdDoubleContentTop.margin(rightMargin = 0)
            cdDoubleContentLabelTop.visibility = View.GONE
        }
    }

    fun updateItemTextColor(
        topTitleColor: Int = 0,
        bottomTitleColor: Int = 0,
        reviewTitleColor: Int = 0,
        labelTopTitleColor: Int = 0
    ) {
        // A value of 0 means leave the color unchanged; any other value goes through color()
        // before it is applied.
        if (topTitleColor != 0) { cdDoubleContentTop.setTextColor(topTitleColor.color()) }
        if (bottomTitleColor != 0) {
            cdDoubleContentBottom.setTextColor(
                bottomTitleColor.color()
            )
        }
        if (reviewTitleColor != 0) { cdItemReview.setTextColor(reviewTitleColor.color()) }
        if (labelTopTitleColor != 0) {
            // All four corners of the label background share one radius of dp_12.
            val r = cn.melberix.cv.imview.R.dimen.dp_12.dimen().toFloat()
            cdDoubleContentLabelTop.setRoundRectBackground(labelTopTitleColor.color(), r, r, r, r)
        }
    }

    fun updateReviewBgColor(bgColor: Int) {
        // A bgColor of 0 produces a null builder, so nothing is applied; a null shapeBuilder also
        // skips the update.
        val shapeBuilder = if (bgColor != 0) cdItemReview.shapeBuilder?.setShapeSolidColor(bgColor.color()) else null
        shapeBuilder?.into(cdItemReview)
    }

    fun showLifeAnim(isShow: Boolean) {
        cdLifeLoadView.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 添加上部区域点击事件
     */
    fun addTopAreaClickListener(listener: View.OnClickListener) {
        cdDoubleTop.click { listener.onClick(it) }
    }

    /**
     * 添加下部区域点击事件
     */
    fun addBottomAreaClickListener(listener: View.OnClickListener) {
        cdDoubleBottom.click { listener.onClick(it) }
    }

    /**
     * 解锁icon动画
     */
    fun doIconUnlockAnim() {
        // All four animators start at once: grow from 1.0 to 1.2 over 250 ms, then shrink back
        // after a 250 ms delay, 500 ms in total.
        cdDoubleIconBottom.let {
            //向大
            ObjectAnimator.ofFloat(
                it,
                "scaleX",
                1.0f,
                1.2f
            ).apply {
                this.duration = 250
            }.start()
            ObjectAnimator.ofFloat(

                it,
                "scaleY",
                1.0f,
                1.2f
            ).apply {
                this.duration = 250
            }.start()

            //向小
            ObjectAnimator.ofFloat(

                it,
                "scaleX",
                1.2f,
                1.0f
            ).apply {
                this.duration = 250L
                this.startDelay = 250L
            }.start()
            ObjectAnimator.ofFloat(

                it,
                "scaleY",
                1.2f,
                1.0f
            ).apply {
                this.duration = 250L
                this.startDelay = 250L
            }.start()

        }
    }

    /**
     * 小 大 小 大 的缩放动画，结束后延迟重复
     */
    fun doNotifyAnim(isUseDelay: Boolean = true) {
        // The new set becomes notifyAnim before the old one is cancelled, so the old set's end
        // listener sees a different set and does not start another cycle.
        val set = AnimatorSet()
        val previous = notifyAnim
        notifyAnim = set
        previous?.cancel()
        // play().before() chains all three following animators to the end of the first, so with
        // the 150 ms steps the timeline is grow 0–150, shrink 300–450, grow 450–600, shrink
        // 600–750.
        val animEndS = getAnim(1.0f, 1.2f)
        val animStartB = getAnim(1.2f, 1.0f).apply {
            this.startDelay = 150
        }
        val again_animEndS = getAnim(1.0f, 1.2f).apply {
            this.startDelay = 300
        }
        val again_animStartB = getAnim(1.2f, 1.0f).apply {
            this.startDelay = 450
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Each repeat passes false, which adds a 300 ms set delay, so the cycle
                    // restarts when the last shrink ends while this set is still the current one.
                    if (notifyAnim === set) doNotifyAnim(false)
                }
            })
        }
        set.apply {
            play(animEndS).before(animStartB).before(again_animEndS).before(again_animStartB)
            // The first call plays at once; each repeat waits 300 ms, so cycles start 1050 ms
            // apart (300 + 750).
            if (isUseDelay.not())
                this.startDelay = 300
            start()
        }
    }

    // notifyAnim is the repeating set currently in charge; notifyAnimPending records that a set
    // was cancelled on detach and should resume.
    private var notifyAnim: AnimatorSet? = null
    private var notifyAnimPending = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On reattach the pulse restarts through the default path, without the 300 ms set delay.
        if (notifyAnimPending) {
            notifyAnimPending = false
            doNotifyAnim()
        }
    }

    override fun onDetachedFromWindow() {
        // notifyAnim is cleared before cancel so the end listener finds no match and no cycle
        // restarts while detached.
        notifyAnim?.let {
            notifyAnim = null
            notifyAnimPending = true
            it.cancel()
        }
        super.onDetachedFromWindow()
    }

    // startAnimX is the start value and startAnimY the end value, applied to both scale axes of
    // the bottom icon by one 150 ms animator.
    private fun getAnim(startAnimX: Float, startAnimY: Float): ObjectAnimator {
        val scaleX = PropertyValuesHolder.ofFloat(
            "scaleX",
            startAnimX, startAnimY
        )
        val scaleY = PropertyValuesHolder.ofFloat(
            "scaleY",
            startAnimX, startAnimY
        )

        return ObjectAnimator.ofPropertyValuesHolder(
            cdDoubleIconBottom,
            scaleX, scaleY
        ).apply { this.duration = 150 }
    }

    // Top shows if either flag is true; bottom hides only when cynnActivation is true and
    // fastReview false. With the defaults (false, true) top shows, bottom is gone and the review
    // badge gets a dp_8 top-right corner; with (false, false) top is gone, bottom shows and the
    // corner is also set; with fastReview true both show and the corner is left unchanged.
    fun showArea(fastReview: Boolean = false, cynnActivation: Boolean = true) {
        group_top.visibility = if (fastReview || cynnActivation) View.VISIBLE else View.GONE
        if (!(fastReview || cynnActivation)) {
            cdItemReview.shapeBuilder?.setShapeCornersTopRightRadius(
                resources.getDimension(
                    cn.melberix.cv.imview.R.dimen.dp_8
                )
            )?.into(
                cdItemReview
            )
        }

        group_bottom.visibility = if (cynnActivation && fastReview.not()) View.GONE else View.VISIBLE
        if (cynnActivation && fastReview.not()) {
            cdItemReview.shapeBuilder?.setShapeCornersTopRightRadius(
                resources.getDimension(
                    cn.melberix.cv.imview.R.dimen.dp_8
                )
            )?.into(
                cdItemReview
            )
        }
        // Logs the flag and the bottom group's visibility after it has been set.
        MLog.d("duplicateLine", "allArea = $fastReview group_bottom.visibility=${group_bottom.visibility}")
    }
}

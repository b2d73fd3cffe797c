/*
 * Shows one item card: an icon with a star badge, a content line, an optional review label over
 * its own background, a clickable area and an icon pop animation. The constructor inflates the
 * item layout into the view itself, so each method finds its children by id on every call. Updates
 * only overwrite what they are given, so earlier values stay in place when an argument is null,
 * empty or zero.
 */
package com.melberix.lunar.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.melberix.lunar.R as LunarR
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.color
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeTextView

class CdSingleItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        //inflate
        LayoutInflater.from(context).inflate(R.layout.cd_single_view, this)
        //背景
        this.setBackgroundResource(R.drawable.cd_item_bg)
    }

    /**
     * A null icon or star leaves the image already in that view untouched.
     */
    fun updateItemIcon(icon: Any?, star: Any?) {
        icon?.let {
            findViewById<ImageView>(LunarR.id.cdSingleIcon).load(it)
        }
        star?.let {
            findViewById<ImageView>(LunarR.id.cdSingleStar).load(it)
        }
    }

    /**
     * An empty content string keeps the previous text. The review text and its background are
     * shown or hidden together, and INVISIBLE rather than GONE keeps their space in the layout.
     */
    fun updateItemText(itemContent: String = "", itemReview: String = "") {
        if (itemContent.isNotEmpty()) {
            findViewById<FontTextView>(LunarR.id.cdSingleContent).text = itemContent
        }
        if (itemReview.isNotEmpty()) {
            findViewById<CvShapeTextView>(LunarR.id.cdSingleReview).run {
                text = itemReview
                visibility = View.VISIBLE
            }
            findViewById<CvShapeTextView>(LunarR.id.cdSingleRevieBg).apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<CvShapeTextView>(LunarR.id.cdSingleReview).visibility = View.INVISIBLE
            findViewById<CvShapeTextView>(LunarR.id.cdSingleRevieBg).visibility = View.INVISIBLE
        }
    }

    /**
     * A resource id of 0 skips that color. The review background does not take the review color
     * itself: cd_FCC683 maps to cd_FFFDF4 and every other id to cd_F8FFFF. The new fill is applied
     * only when the background view has a shape builder.
     */
    fun updateItemTextColor(@ColorRes mainResId: Int, @ColorRes reviewResId: Int) {
        if (mainResId != 0) {
            findViewById<FontTextView>(LunarR.id.cdSingleContent)
                .setTextColor(color(mainResId))
        }
        if (reviewResId != 0) {
            findViewById<CvShapeTextView>(LunarR.id.cdSingleRevieBg).shapeBuilder?.setShapeSolidColor(
                color(
                    if (reviewResId == R.color.cd_FCC683) R.color.cd_FFFDF4 else R.color.cd_F8FFFF
                )
            )?.into(findViewById<CvShapeTextView>(LunarR.id.cdSingleRevieBg))
            findViewById<CvShapeTextView>(LunarR.id.cdSingleReview).run {
                setTextColor(color(reviewResId))
            }
        }
    }

    fun addAreaClickListener(listener : OnClickListener) {
        findViewById<View>(LunarR.id.cdSingle).click {
            listener.onClick(it)
        }
    }

    /**
     * Each animator runs 250 ms, and all four are started in the same call; the scale-down pair
     * is delayed until the scale-up pair ends.
     */
    fun doIconUnlockAnim() {
        // Each animator starts from a fixed scale rather than the current one, so a call made
        // mid-animation snaps the icon back to 1f and restarts both pairs. One full pulse takes
        // 500 ms.
        val scaleXUp = ObjectAnimator.ofFloat(findViewById<ImageView>(LunarR.id.cdSingleIcon), "scaleX", 1f, 1.2f)
        scaleXUp.duration = 250
        scaleXUp.start()

        val scaleYUp = ObjectAnimator.ofFloat(findViewById<ImageView>(LunarR.id.cdSingleIcon), "scaleY", 1f, 1.2f)
        scaleYUp.duration = 250
        scaleYUp.start()

        val scaleXDown = ObjectAnimator.ofFloat(findViewById<ImageView>(LunarR.id.cdSingleIcon), "scaleX", 1.2f, 1f)
        scaleXDown.duration = 250
        scaleXDown.startDelay = 250
        scaleXDown.start()

        val scaleYDown = ObjectAnimator.ofFloat(findViewById<ImageView>(LunarR.id.cdSingleIcon), "scaleY", 1.2f, 1f)
        scaleYDown.duration = 250
        scaleYDown.startDelay = 250
        scaleYDown.start()
    }

}

/*
 * Draws a row of three star icons that start gray, and lights a given number of them from the
 * left.
 */
package com.melberix.zhongcao.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.melberix.zhongcao.R
import com.melberix.zhongcao.util.dimen
import kotlin.math.min

class ZCStarView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    private val startW by lazy {
        dimen(R.dimen.dp_18)
    }

    private fun createStarView() = ImageView(context).apply {
        layoutParams = LayoutParams(startW, startW).apply {
            marginEnd = dimen(R.dimen.dp_3)
        }
        setImageResource(R.mipmap.zc_course_star_gray)
    }

    init {
        orientation = LinearLayout.HORIZONTAL
        repeat(3) {
            addView(createStarView())
        }
    }

    fun updateStatus(integer: Int?) {
        // The number of lit stars is capped at the child count and defaults to 1 on null. For
        // example, 2 gives valueCount 1, so stars 0 and 1 turn normal and star 2 turns gray; 0 or
        // less lights none, and 5 lights all three.
        val valueCount = min(childCount, integer ?: 1) - 1
        for (i in childCount - 1 downTo 0) {
            val starView = getChildAt(i) as? ImageView
            if (i <= valueCount) {
                starView?.setImageResource(R.mipmap.zc_course_star_normal)
            } else {
                starView?.setImageResource(R.mipmap.zc_course_star_gray)
            }
        }
    }

}

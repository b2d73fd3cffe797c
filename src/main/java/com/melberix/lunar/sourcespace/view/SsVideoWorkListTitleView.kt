/*
 * Shows a single-line chapter title on a white background. The title TextView is built in code,
 * added to this layout and ellipsized at the end. updateTitle sets the text, size and colour
 * together, and the visibility toggle hides the text without freeing its space.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.melberix.cv.imview.R
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen

class SsVideoWorkListTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val text: TextView

    init {
        text = TextView(context).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            // Offsets the title 16dp from the start and 12dp from the top.
            margin(dimen(R.dimen.dp_16), dimen(R.dimen.dp_12), 0, 0)
            addView(this)
        }
        setBackgroundColor(color(com.melberix.boxtool.R.color.white))
    }

    fun updateTitle(chapterName: String) {
        text.apply {
            setText(chapterName)
            // The dimension value is passed as raw pixels through COMPLEX_UNIT_PX.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_18).toFloat())
            setTextColor(color(com.melberix.boxtool.R.color.black))
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the header's height, so rows below don't shift when the
     * title is hidden.
     */
    fun updataViewStstus(visibility: Boolean) {
        if (visibility) {
            text.visibility = View.VISIBLE
        } else {
            text.visibility = View.INVISIBLE
        }
    }
}

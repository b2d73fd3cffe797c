/*
 * Renders one row of the course selector as a single-line, centred text label inside a frame. The
 * label is created once in the initializer and kept in tv. updateChapter and updateCourse both
 * restyle that same label, so whichever ran last decides its size, colour and background.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout

import cn.melberix.cv.imview.R

import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.drawable
import com.melberix.lunar.view.FontTextView

class SsSelectorItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var tv:FontTextView? = null

    init {
        tv = FontTextView(context).apply {
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            setPadding(dimen(R.dimen.dp_16), dimen(R.dimen.dp_6), dimen(R.dimen.dp_16), dimen(R.dimen.dp_6))
            // The label is only as wide as its text and sits centred in the
            // frame.
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, dimen(com.melberix.lunarb2c.R.dimen.dp_10), 0, dimen(com.melberix.lunarb2c.R.dimen.dp_10))
                gravity = Gravity.CENTER
            }
        }
        addView(tv)

    }

    /**
     * Styles the label as a plain heading and clears the background, so a highlight left on this
     * view by an earlier updateCourse does not carry over.
     */
    fun updateChapter(chapterName: String) {
        tv?.apply {
            text = chapterName
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_12).toFloat())
            setTextColor(color(com.melberix.boxtool.R.color.black))
            background = null
        }

    }

    fun updateCourse(courseName:String, isSelect:Boolean, isParent:Boolean) {

        tv?.apply {
            text = courseName
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(com.melberix.lunarb2c.R.dimen.dp_14).toFloat())
            setTextColor(if (isParent) color(com.melberix.lunarb2c.R.color.black_trans_65) else color(com.melberix.lunarb2c.R.color.black_trans_15))
            // Selection wins over the parent flag, because the colour set here replaces the one
            // chosen above. With isSelect=true and isParent=false the text is still the selected
            // colour on the rounded background. Unselected rows get black_trans_65 when isParent
            // is true, otherwise black_trans_15, and no background.
            background = if (isSelect) {
                setTextColor(color(com.melberix.lunarb2c.R.color._7244ff))
                drawable(com.melberix.lunarb2c.R.drawable._bg_f1ecff_corner_6)
            } else {
                null
            }
        }
    }

}

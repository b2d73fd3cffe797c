package com.callera.cutils.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.callera.cutils.R

/**
 * Draws its text struck through when the horizantal_line attribute is 0 and underlined when it is
 * 1; any other value leaves the text undecorated.
 */
open class CTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CTextView,
            defStyleAttr,
            0
        )
        // The attribute is read as a color with Color.RED as the default, so when it is unset the
        // value matches neither branch and no line is drawn.
        val lineType = typedArray.getColor(R.styleable.CTextView_horizantal_line, Color.RED)
        typedArray.recycle()
        when (lineType) {
            0 -> {
                // Assigning flags replaces all other paint flags instead of adding one, so
                // anti-aliasing is turned back on after the when.
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }
            1 -> {
                paint.flags = Paint.UNDERLINE_TEXT_FLAG
            }
        }
        paint.isAntiAlias = true
    }

}

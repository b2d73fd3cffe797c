/*
 * Describes one callout for the guide overlay library: a white 14dp text label on a drawable
 * background, sized by the constructor and shifted by fixed offsets from the highlighted target,
 * with constant anchor and fit values.
 */
package com.melberix.lunar.coursemodule.utils

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes

import com.binioter.guideview.Component
import com.melberix.lunar.util.color
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class CourseGuideComponent(
    private val guideWidth: Int,
    private val guideHeight: Int,
    private val guideXOffset: Int,
    private val guideYOffset: Int,
    @DrawableRes private val bgResId: Int,
    /**
     * 文字内容
     */
    private val contentText: String,
    private val contentXOffset: Int,
    private val contentYOffset: Int,
) : Component {
    override fun getView(inflater: LayoutInflater?): View? {
        // Yields null when no inflater or context is given, so the library gets no view; the inner
        // return leaves getView directly with the label.
        return inflater?.context?.let { context ->
            return FontTextView(context).apply {
                layoutParams = ViewGroup.LayoutParams(guideWidth, guideHeight)
                setBackgroundResource(bgResId)
                setTextColor(color(R.color._FFFFFF))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                text = contentText
                gravity = Gravity.CENTER_VERTICAL
                // Content offsets become symmetric padding: the same horizontal value on both
                // sides and the same vertical value on top and bottom.
                setPadding(contentXOffset, contentYOffset, contentXOffset, contentYOffset)
            }
        }
    }

    override fun getXOffset(): Int {
        return guideXOffset
    }

    override fun getYOffset(): Int {
        return guideYOffset
    }

    override fun getAnchor(): Int {
        return 3
    }

    override fun getFitPosition(): Int {
        return 32
    }
}

/*
 * Describes one tooltip for the guide library. It builds a FontTextView with a fixed size, a
 * background drawable and white 14dp text, and supplies the offsets, anchor and fit position the
 * library uses to place the tooltip beside the highlighted target. Size, background, text, offsets
 * and padding all come from the constructor; the anchor and fit position are constants here.
 */
package com.melberix.lunar.coursemodule.utils

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.binioter.guideview.Component
import com.melberix.lunar.util.color
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

internal class CppGuideHelperCppGuideComponent(
    private val guideWidth: Int,
    private val guideHeight: Int,
    private val guideXOffset: Int,
    private val guideYOffset: Int,
    private val bgResId: Int,
    private val contentText: String,
    private val contentXOffset: Int,
    private val contentYOffset: Int
) : Component {

    override fun getView(inflater: LayoutInflater?): View? {
        // Without an inflater no view is built, and null is returned.
        if (inflater == null) return null
        val context = inflater.context
        val view = FontTextView(context)
        view.layoutParams = FrameLayout.LayoutParams(guideWidth, guideHeight)
        view.setBackgroundResource(bgResId)
        view.setTextColor(color(R.color._FFFFFF))
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        view.text = contentText
        view.gravity = Gravity.CENTER_VERTICAL
        // Right and bottom padding are zero, so only the content offsets set the text's spacing
        // from the background edge.
        view.setPadding(contentXOffset, contentYOffset, 0, 0)
        return view
    }

    override fun getXOffset(): Int = guideXOffset

    override fun getYOffset(): Int = guideYOffset

    override fun getAnchor(): Int = 3

    override fun getFitPosition(): Int = 32

}

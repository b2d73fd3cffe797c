/*
 * ImageView clipped by its outline, so drawn content is confined to the oval set below.
 */
package com.melberix.shapeableui

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * 圆形图片：内容按 View 内切圆裁剪
 */
class CvCircleImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attributeSet, defStyle) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            // The oval spans the current width and height, so a non-square view is clipped to an
            // ellipse.
            override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
        }
        clipToOutline = true
    }
}

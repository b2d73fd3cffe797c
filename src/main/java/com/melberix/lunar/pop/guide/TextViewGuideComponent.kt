/*
 * Supplies a guide overlay component that shows white 14sp text over a background resource inside
 * a FrameLayout with left padding. The guide library places the view from getView using the anchor
 * direction, fit position and offsets.
 */
package com.melberix.lunar.pop.guide

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.binioter.guideview.Component
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

/**
 * 文本引导提示
 * @param imgRes 图片资源
 * @param contentText 提示文案
 * @param direction 相对view的方向
 * @param vHeight view的高度
 * @param vMarginTop 距离顶部的距离
 */
class TextViewGuideComponent(
    private val imgRes: Int,
    private val contentText: String,
    private val vHeight: Int,
    private val vMarginTop: Int,
    private val direction: Int = 3
) :
    Component {

    /**
     * Returns the direction passed in, which defaults to 3.
     */
    override fun getAnchor(): Int {
        return direction
    }

    override fun getFitPosition(): Int {
        return 32
    }

    override fun getXOffset(): Int {
        return 0
    }

    /**
     * The vertical offset comes from vMarginTop, and the horizontal offset stays 0.
     */
    override fun getYOffset(): Int {
        return vMarginTop
    }

    /**
     * Returns null without an inflater; otherwise it builds a fresh layout on each call. The text
     * view has no padding of its own.
     */
    override fun getView(inflater: LayoutInflater?): View? {
        return inflater?.let {
            // 创建根布局
            val rootLayout = FrameLayout(it.context)
            // 创建子View
            val view = FontTextView(rootLayout.context).also { view ->
                view.setBackgroundResource(imgRes)
                view.setTextColor(color(R.color._FFFFFF))
                view.text = contentText
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
            rootLayout.addView(view)

            // The left padding shifts the text bubble right within its root layout.
            rootLayout.setPadding(dimen(com.melberix.live.R.dimen.dp_12), 0, 0, 0)
            rootLayout
        }
    }
}

/*
 * Supplies a guide overlay component that shows white 14sp text over the given background
 * resource, padded on every side, inside a FrameLayout with left padding. The guide library reads
 * the anchor, fit position and offsets to place the view that getView builds.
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
 * 课程任务引导组件
 */
class TaskTipGuideComponent(
    private val imgRes: Int,
    private val contentText: String,
    private val vHeight: Int,
    private val vMarginTop: Int,
    private val direction: Int = 3,
) : Component {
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
     * The vertical offset is vMarginTop, while the horizontal offset is always 0.
     */
    override fun getYOffset(): Int {
        return vMarginTop
    }

    /**
     * Returns null when no inflater is given; otherwise it builds a new view tree on each call.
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
                // Inner padding keeps the text away from the edges of the background image.
                view.setPadding(
                    dimen(com.melberix.live.R.dimen.dp_22),
                    dimen(com.melberix.live.R.dimen.dp_19), dimen(com.melberix.live.R.dimen.dp_22),
                    dimen(com.melberix.live.R.dimen.dp_19)
                )
            }
            rootLayout.addView(view)
            // The left padding shifts the bubble right within its root layout.
            rootLayout.setPadding(dimen(com.melberix.live.R.dimen.dp_12), 0, 0, 0)
            rootLayout
        }
    }

}

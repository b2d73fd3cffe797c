/*
 * Single-line, centred text title whose colour blends between normalColor and selectedColor while
 * scrolling and snaps on selection. On selection it also loads a left icon with Glide, from
 * selectedIcon or normalIcon.
 */
package com.melberix.toolssdk.view.indicator.buildins.commonnavigator.titles

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melberix.toolssdk.view.indicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 文字颜色随切换渐变的标签, 左侧可带图标(选中/未选中各一张, 为图片地址)
 */
class ColorTransitionPagerTitleView(context: Context) : TextView(context), IPagerTitleView {
    var normalColor = 0
    var selectedColor = 0
    var iconRightPadding = 0
    var iconRect: Rect? = null
    var normalIcon: String? = null
    var selectedIcon: String? = null

    private val evaluator = ArgbEvaluator()
    /**
     * Kept so that the next showIcon can clear this request.
     */
    private var iconTarget: CustomTarget<Drawable>? = null

    init {
        gravity = Gravity.CENTER
        setSingleLine()
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
        showIcon(selectedIcon)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
        showIcon(normalIcon)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        // leavePercent 0 gives selectedColor and 1 gives normalColor; values in between blend the
        // two through ArgbEvaluator.
        setTextColor(evaluator.evaluate(leavePercent, selectedColor, normalColor) as Int)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        // Mirror of onLeave: 0 is normalColor and 1 is selectedColor.
        setTextColor(evaluator.evaluate(enterPercent, normalColor, selectedColor) as Int)
    }

    private fun showIcon(url: String?) {
        // Clearing the old request first stops a slow earlier load from overwriting the newer
        // icon.
        iconTarget?.let { Glide.with(this).clear(it) }
        iconTarget = null
        if (url.isNullOrEmpty()) {
            // A null or empty URL removes the icon instead of loading one.
            setCompoundDrawables(null, null, null, null)
            return
        }
        compoundDrawablePadding = iconRightPadding
        iconTarget = Glide.with(this).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // setCompoundDrawables draws by bounds, which come from iconRect if set and
                // otherwise from the drawable's intrinsic size.
                resource.bounds = iconRect ?: Rect(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)
                setCompoundDrawables(resource, null, null, null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}

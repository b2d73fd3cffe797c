/*
 * Adds and removes transparent placeholder views on an activity's decor view, giving the guide
 * overlay a target shaped like any rect.
 */
@file:JvmName("CourseGuiderKt")

package com.melberix.lunar.coursemodule.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 填充导引用的无色蒙板值
 */
internal fun Activity.generateMaskView(rect: Rect): View? {
    if (isDestroyed) return null
    val maskView = View(this)
    maskView.id = View.generateViewId()
    val layoutParams = FrameLayout.LayoutParams(rect.width(), rect.height())
    // The rect's left and top become margins, so it is read relative to the decor view's top-left
    // corner.
    layoutParams.marginStart = rect.left
    layoutParams.topMargin = rect.top
    (window?.decorView as? ViewGroup)?.addView(maskView, layoutParams)
    return maskView
}

/**
 * 移除蒙板
 */
internal fun Activity.removeMaskView(maskView: View?) {
    if (maskView == null) return
    (window?.decorView as? ViewGroup)?.removeView(maskView)
}

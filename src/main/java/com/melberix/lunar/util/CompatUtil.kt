/*
 * Builds media permission lists through MediaPickerPolicy and adds or removes a top padding equal
 * to the status bar height, keeping the added height in a view tag.
 */
package com.melberix.lunar.util

import android.content.Context
import android.os.Build
import android.view.View
import com.melberix.lunarb2c.R

/**
 * TIRAMISU is API 33.
 */
fun isAtLeastT(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

/**
 * 选图需要的权限，见 [MediaPickerPolicy.buildImagePermissions]
 */
fun buildImagePermissions(): Array<String> = MediaPickerPolicy.buildImagePermissions()

fun buildWriteStoragePermissions(): Array<String> = MediaPickerPolicy.buildWriteStoragePermissions()

/**
 * 沉浸式状态栏：给页面根布局加上状态栏高度的顶部内边距，重复调用只加一次
 */
fun applyStatusPadding(context: Context, view: View?) {
    // The stored height lets removeStatusPadding subtract exactly what was added.
    if (view == null || view.getTag(R.id.status_padding) != null) return
    val height = StatusBarUtil.getStatusBarHeight(context)
    view.setTag(R.id.status_padding, height)
    view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
}

fun applyStatusPadding(view: View?) {
    view?.let { applyStatusPadding(it.context, it) }
}

/**
 * 去掉 [applyStatusPadding] 加上的内边距
 */
fun removeStatusPadding(context: Context, view: View?) {
    // A null view or one without the tag is left alone; clearing the tag lets a later apply add
    // the padding again.
    val height = view?.getTag(R.id.status_padding) as? Int ?: return
    view.setTag(R.id.status_padding, null)
    view.setPadding(view.paddingLeft, view.paddingTop - height, view.paddingRight, view.paddingBottom)
}

/*
 * Bundles what the record button shows at one moment; being a data class, it gets value equality
 * and copy(), so a changed state is built by copying with new fields.
 */
package com.melberix.lunar.sdk.state

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

data class RecordState(
        val buttonText: String, // 按钮文字
        @ColorInt val buttonTextColor: Int, // 按钮文字颜色
        @DrawableRes val iconRes: Int, // 按钮图标
        val currentDuration: Int,//录制时长
        val isIconHidden: Boolean = false, // 是否隐藏图标
        val background: Drawable?, // 背景图
        val isProgressVisible: Boolean,  // 进度条可见性
        val isClickEnable: Boolean = true // 按钮是否可点
)

/*
 * Mutable holder for one overlay cut-out region; the rectangle may be null.
 */
package com.melberix.interact_video.floatview.bean

import android.graphics.RectF

/**
 * 遮罩上镂空的区域：type 2 为圆形，其余为圆角矩形（圆角 mCornerSize）；拖动的终点区域 type 为 1
 */
data class TargetConfigInfo(var rect: RectF?) {
    var type: Int = 0
    var isShow: Boolean = true
    var mCornerSize: Float = 16f
}

package com.melberix.cvscan.util

import android.graphics.Point
import kotlin.math.max

object PointUtils {

    /**
     * 把帧（srcW x srcH）中的点换算到铺满并居中裁剪显示它的视图（destW x destH）中，同 PreviewView 的 FILL_CENTER
     * Maps a frame point into a view that shows the frame scaled to fill and centre-cropped
     */
    @JvmStatic
    fun transform(x: Int, y: Int, srcW: Int, srcH: Int, destW: Int, destH: Int): Point {
        val scale = max(destW.toFloat() / srcW, destH.toFloat() / srcH)
        return Point((x * scale - (srcW * scale - destW) / 2).toInt(), (y * scale - (srcH * scale - destH) / 2).toInt())
    }
}

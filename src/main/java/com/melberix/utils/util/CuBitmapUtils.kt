/*
 * Bitmap helpers forwarded to utilcode's ImageUtils: render a view to a bitmap, blur by scale and
 * radius, and downsample to fit a maximum size.
 */
package com.melberix.utils.util

import android.graphics.Bitmap
import android.view.View
import com.blankj.utilcode.util.ImageUtils

object CuBitmapUtils {
    fun view2Bitmap(view: View) = ImageUtils.view2Bitmap(view)
    fun fastBlur(src: Bitmap, scale: Float, radius: Float) = ImageUtils.fastBlur(src, scale, radius)
    @JvmStatic fun compressBySampleSize(src: Bitmap, maxWidth: Int, maxHeight: Int) = ImageUtils.compressBySampleSize(src, maxWidth, maxHeight)
}

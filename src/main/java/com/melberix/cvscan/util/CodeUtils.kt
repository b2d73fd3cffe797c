/*
 * Decodes a code in a Bitmap by turning its ARGB pixels into a zxing luminance source and trying
 * two binarizers in turn, returning the first text found.
 */
package com.melberix.cvscan.util

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer

object CodeUtils {

    /**
     * 识别图片中的码，返回其文本；识别不到时返回 null
     * Decodes a code in the picture to its text, or null
     */
    @JvmStatic
    fun parseCode(bitmap: Bitmap?): String? {
        bitmap ?: return null
        val w = bitmap.width
        val h = bitmap.height
        // getPixels fills the array row by row with stride w, the layout RGBLuminanceSource reads.
        val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val source = RGBLuminanceSource(w, h, pixels)
        // A fresh reader per call means separate calls share no decoder state.
        val reader = MultiFormatReader().apply {
            setHints(mapOf(DecodeHintType.CHARACTER_SET to "UTF-8", DecodeHintType.TRY_HARDER to true))
        }
        // 先用局部阈值，识别不到再用全局直方图
        return listOf(HybridBinarizer(source), GlobalHistogramBinarizer(source)).firstNotNullOfOrNull {
            try {
                reader.decodeWithState(BinaryBitmap(it)).text
            } catch (e: ReaderException) {
                // Only ReaderException counts as not found and moves on to the next binarizer,
                // while other exceptions leave the method.
                null
            } finally {
                reader.reset()
            }
        }
    }
}

/*
 * Encodes a Bitmap as PNG bytes; PNG is lossless, so the quality value of 100 has no effect.
 */
package com.melberix.lunar.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object ImageUtils {
    /** Bitmap 转 PNG 字节 */
    @JvmStatic
    fun Bitmap2Bytes(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}

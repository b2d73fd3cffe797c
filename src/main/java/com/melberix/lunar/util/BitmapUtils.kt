/*
 * Turns base64 image text, with or without a data-URL header, into a Bitmap.
 */
package com.melberix.lunar.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object BitmapUtils {
    /**
     * base64 图片（可带 "data:image/...;base64," 前缀）转 Bitmap，空串或解不出时为 null
     */
    @JvmStatic
    fun base64ToBitmap(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        return try {
            // Everything up to "base64," is dropped; text without that marker is decoded whole.
            val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            // Returns null for bytes that are not an image.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}

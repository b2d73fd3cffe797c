/*
 * Helpers for the picker's image files. Files live in a CMTools/images folder under the app cache
 * dir, with random UUID names, and are saved as PNG or JPEG according to their extension. Images
 * can be scaled, flipped, rotated or trimmed of transparent borders.
 */
package com.melberix.toolssdk.image_selector.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * 选图过程中的图片文件: 缓存目录, 读写, 翻转/旋转/缩放, 去掉透明边
 */
object FileUtils {
    /** 以 "/" 结尾的图片缓存目录 */
    fun getImageCacheDir(context: Context): String =
        File(context.cacheDir, "CMTools/images").apply { mkdirs() }.path + "/"

    /**
     * Dashes are stripped from the UUID, leaving 32 hex characters followed by ext.
     */
    fun getRandomImageName(ext: String = ".png"): String = UUID.randomUUID().toString().replace("-", "") + ext

    /**
     * Takes the text after the last dot and drops any query: "a/b.png?x=1" gives "png", while no
     * dot or a null path gives an empty string.
     */
    fun getFileExtension(path: String?): String = path?.substringAfterLast('.', "")?.substringBefore('?').orEmpty()

    fun deleteFile(file: File?) {
        file?.deleteRecursively()
    }

    /** 按扩展名保存为 png 或 jpg */
    fun saveImage(bitmap: Bitmap?, path: String?): Boolean {
        bitmap ?: return false
        path ?: return false
        val file = File(path).apply { parentFile?.mkdirs() }
        // The extension check ignores case; any other ending, such as .webp, is written as JPEG at
        // quality 100.
        val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        // Returns compress's result; an error while opening the stream propagates to the caller.
        return FileOutputStream(file).use { bitmap.compress(format, 100, it) }
    }

    fun getBitmapFromPath(context: Context, path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }

    /**
     * 复制图片到缓存目录, 最长边不超过 maxSize; isPng 为真时保留透明度
     */
    fun copyImgFromSrcPath(context: Context, maxSize: Int, srcPath: String?, isPng: Boolean, needScale: Boolean): String? {
        val src = getBitmapFromPath(context, srcPath) ?: return null
        val longest = maxOf(src.width, src.height)
        // Scales with integer math and keeps the aspect ratio: 4000x3000 with maxSize 1000 becomes
        // 1000x750.
        val bitmap = if (needScale && longest > maxSize) {
            scaleImage(src, src.width * maxSize / longest, src.height * maxSize / longest)
        } else src
        val path = getImageCacheDir(context) + getRandomImageName(if (isPng) ".png" else ".jpg")
        return if (saveImage(bitmap, path)) path else null
    }

    /**
     * Sizes below 1 are raised to 1, because createScaledBitmap rejects zero.
     */
    fun scaleImage(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, width.coerceAtLeast(1), height.coerceAtLeast(1), true)

    /** sx/sy 为 -1 时沿该轴翻转, 以 (px, py) 为中心 */
    fun flipImage(bitmap: Bitmap, sx: Int, sy: Int, px: Int, py: Int): Bitmap =
        transform(bitmap, Matrix().apply { setScale(sx.toFloat(), sy.toFloat(), px.toFloat(), py.toFloat()) })

    fun rotateImage(bitmap: Bitmap, degrees: Int, px: Int, py: Int): Bitmap =
        transform(bitmap, Matrix().apply { setRotate(degrees.toFloat(), px.toFloat(), py.toFloat()) })

    private fun transform(bitmap: Bitmap, matrix: Matrix) =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

    /** 裁掉四周完全透明的部分; 全透明时原样返回 */
    fun removeTransparency(bitmap: Bitmap): Bitmap {
        var left = bitmap.width
        var top = bitmap.height
        var right = -1
        var bottom = -1
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
            // A pixel counts as visible when its alpha byte, the top 8 bits of the ARGB int, is
            // nonzero.
            if (pixels[y * bitmap.width + x] ushr 24 != 0) {
                if (x < left) left = x
                if (x > right) right = x
                if (y < top) top = y
                if (y > bottom) bottom = y
            }
        }
        // With no visible pixel, right stays -1, below left, so the original bitmap is returned.
        if (right < left || bottom < top) return bitmap
        // The bounds are inclusive, hence the +1: visible x from 2 to 5 gives a width of 4.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)
    }
}

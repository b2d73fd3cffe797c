/*
 * Glide transformation that crops an image to a circle and then draws a ring in the configured
 * color and width around its edge. transform runs the crop first and hands the result to
 * addBorder, which paints on that bitmap in place. The disk cache key adds border color and size
 * to the class name, so different borders are cached apart.
 */
package com.melberix.lunar.util.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.melberix.zhongcao.bean.config.CircleBorder
import java.security.MessageDigest

/**
 * 头像的边框画笔
 */
class CircleBorderTransform(
    private val border: CircleBorder
) : BitmapTransformation() {
    private val mBorderPaint: Paint = Paint().apply {
        isDither = true
        isAntiAlias = true
        color = border.color
        style = Paint.Style.STROKE
        strokeWidth = border.size.toFloat()

    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val circleBitmap = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        return addBorder(circleBitmap)
    }

    /**
     * 添加圆形边框，利用画布制作圆角边框
     *
     * @param bitmap 原始 bitmap
     * @return 带圆形边框的 bitmap
     */
    private fun addBorder(bitmap: Bitmap): Bitmap {
        val canvas = Canvas(bitmap)
        val borderRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // A stroke is centred on its path, so the radius is pulled in by half the stroke width to
        // keep the ring inside the bitmap: width 100 and size 10 give radius 50 - 5 = 45, and the
        // ring spans 40 to 50 px from the centre.
        val radius = borderRect.width() / 2 - border.size / 2
        mBorderPaint?.let {
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), radius, it)
        }
        return bitmap
    }

    override fun hashCode(): Int {
        // Depends only on the class name, so every instance hashes alike and equals decides
        // between them.
        return ID.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update("${border.color}:${border.size}".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (mBorderPaint != (other as CircleBorderTransform).mBorderPaint) return false
        return true
    }

    companion object {
        private val ID = CircleBorderTransform::class.java.name
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}

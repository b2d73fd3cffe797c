/*
 * Glide transformation that centre-crops a bitmap to the target's aspect ratio and draws it with
 * rounded corners, leaving chosen corners square. transform() picks the largest crop of the source
 * that matches outWidth:outHeight, rescales the radius to that crop and paints the crop through a
 * shifted BitmapShader into a pooled bitmap. setNeedCorner() sets which corners stay rounded; all
 * flags start false, so without that call every corner is drawn square. updateDiskCacheKey() adds
 * the radius and the flags to the key, so each setting is cached separately.
 */
package com.melberix.lunar.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.security.MessageDigest

class RoundedCornersTransform(context: Context?, private var radius: Float) :
    Transformation<Bitmap> {
    private val mBitmapPool: BitmapPool
    private var isLeftTop = false
    private var isRightTop = false
    private var isLeftBottom = false
    private var isRightBotoom = false
    fun setNeedCorner(
        isLeftTop: Boolean,
        isRightTop: Boolean,
        isLeftBottom: Boolean,
        isRightBotoom: Boolean
    ): RoundedCornersTransform {
        this.isLeftTop = isLeftTop
        this.isRightTop = isRightTop
        this.isLeftBottom = isLeftBottom
        this.isRightBotoom = isRightBotoom
        return this
    }
    override fun transform(
        context: Context,
        resource: Resource<Bitmap>,
        outWidth: Int,
        outHeight: Int
    ): Resource<Bitmap> {
        //原图
        val source = resource.get()
        //根据输出宽高比 对图片裁剪 获取裁剪宽高 并按比例计算圆角半径
        var width: Int
        var height: Int
        //如果布局设置的是 宽大于高
        if (outWidth > outHeight) {
            // For a 1000x800 source and 200x100 output, width stays 1000 and height becomes 500;
            // only if that height were larger than the source height would the crop be fitted to
            // the height instead.
            width = source.width
            height = (source.width * (outHeight.toFloat() / outWidth)).toInt()
            if (height > source.height) {
                height = source.height
                width = (source.height * (outWidth.toFloat() / outHeight)).toInt()
            }
            // 布局 设置的是 宽小于高
        } else if (outWidth < outHeight) {
            height = source.height
            width = (source.height * (outWidth.toFloat() / outHeight)).toInt()
            if (width > source.width) {
                width = source.width
                height = (source.width * (outHeight.toFloat() / outWidth)).toInt()
            }
        } else {
            // 宽高相等
            width = minOf(source.width, source.height)
            height = width
        }
        // The radius is given in output pixels and is rescaled to the crop, which Glide later
        // scales down; in the example, 500/100 turns a radius of 10 into 50.
        val radius = this.radius * height.toFloat() / outHeight
        // 裁剪 获取output
        var bitmap = mBitmapPool[width, height, Bitmap.Config.ARGB_8888]
        // Reuses a pooled bitmap of the same size and config when one is available, and otherwise
        // allocates a new one.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // 关联画笔 绘制的原图
        val shader: BitmapShader =
            BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        //计算中心位置,进行偏移
        val dx: Int = (source.width - width) / 2
        // Centre offsets: in the example dx is 0 and dy is (800 - 500) / 2 = 150, so the shader
        // shifts up 150 px and the middle strip of the source is drawn.
        val dy: Int = (source.height - height) / 2
        //这里的偏移值绝对值越来越大，裁剪后的图片也会随之偏移（向左上方向）
        if (dx != 0 || dy != 0) {
            val matrix = Matrix()
            matrix.setTranslate((-dx).toFloat(), (-dy).toFloat())
            shader.setLocalMatrix(matrix)
        }
        paint.setShader(shader)
        paint.isAntiAlias = true
        val rectf = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(rectf, radius, radius, paint)
        // 给特定的角设置为直角
        if (!isLeftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        // Each square is painted with the same shader, so it covers the rounded arc with source
        // pixels and makes that corner square.
        if (!isRightTop) canvas.drawRect(canvas.width - radius, 0f, canvas.width.toFloat(), radius, paint)
        if (!isLeftBottom) canvas.drawRect(0f, canvas.height - radius, radius, canvas.height.toFloat(), paint)
        if (!isRightBotoom) canvas.drawRect(canvas.width - radius, canvas.height - radius, canvas.width.toFloat(), canvas.height.toFloat(), paint)
        // Wrapping the bitmap with the pool lets Glide put it back in the pool when the resource
        // is recycled.
        return BitmapResource.obtain(bitmap, mBitmapPool)!!
    }
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(
            ("RoundedCornersTransform" + radius + isLeftTop + isRightTop + isLeftBottom + isRightBotoom)
                .toByteArray(Charsets.UTF_8)
        )
    }
    init {
        // context must not be null, since it is passed to Glide.get through !!; every transform
        // call draws into bitmaps taken from the pool obtained here.
        mBitmapPool = Glide.get(context!!).bitmapPool
    }
}

/*
 * Density conversions and bitmap helpers; takeBlurScreenShot uses scaleBitmap for its shrink step.
 */
package com.melberix.toolssdk.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import kotlin.math.roundToInt

object ToolsSDKImageUtils {
    /**
     * Example: 10dp at density 3.0 gives 30px.
     */
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    /**
     * Rounds to the nearest dp; a null context uses the density of the system resources.
     */
    fun px2dp(context: Context?, px: Float): Int = (px / (context?.resources ?: Resources.getSystem()).displayMetrics.density).roundToInt()

    /**
     * Each side is at least 1px, so a tiny ratio cannot give a zero-sized bitmap.
     */
    fun scaleBitmap(bitmap: Bitmap, ratio: Float): Bitmap =
        Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt().coerceAtLeast(1), (bitmap.height * ratio).toInt().coerceAtLeast(1), true)

    /**
     * 截取当前页面, 缩小后放大得到模糊图, 作为弹窗背景
     */
    fun takeBlurScreenShot(activity: Activity, imageView: ImageView?) {
        imageView ?: return
        val decor = activity.window.decorView
        // Skips a view that is not laid out yet, because createBitmap rejects zero sizes.
        if (decor.width <= 0 || decor.height <= 0) return
        val shot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(shot))
        // Example: 1080x2340 shrinks to 108x234, and the filtered upscale back to full size blurs
        // it.
        val small = scaleBitmap(shot, 0.1f)
        // Intermediate bitmaps are recycled once copied; only the final upscaled one reaches the
        // view.
        shot.recycle()
        imageView.setImageBitmap(Bitmap.createScaledBitmap(small, decor.width, decor.height, true))
        small.recycle()
    }

    fun recycleImageBitmap(imageView: ImageView?) {
        val bitmap = (imageView?.drawable as? BitmapDrawable)?.bitmap ?: return
        // Detaches the bitmap first so the view does not draw it after it is recycled.
        imageView.setImageDrawable(null)
        if (!bitmap.isRecycled) bitmap.recycle()
    }
}

/*
 * Holds camera-preview layout values read by Gson, in dp, and turns them into pixels for the
 * screen's density. Each getter uses a fixed default when its field is null, then passes through
 * dp2px. getFrameLayoutParams places the preview, while getOverlayRectF and getStrokeRadius
 * describe a mask drawn inside it.
 */
package com.melberix.toolssdk.model.dsbridge.camera

import android.content.Context
import android.graphics.RectF
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Φilename:
 *      JSICameraStartControl.kt
 * Description:
 *      打开相机的参数
 */

@Keep
data class JSICameraStartControl(
    @SerializedName("closeRight")
    val closeRight: Float?,

    @SerializedName("closeTop")
    val closeTop: Float?,

    @SerializedName("h")
    val h: Float?,

    @SerializedName("maskHorizontal")
    private val maskHorizontal: Float?,

    @SerializedName("maskVertical")
    private val maskVertical: Float?,

    @SerializedName("radius")
    val radius: Float?,

    @SerializedName("textBottom")
    val textBottom: Float?,

    @SerializedName("w")
    val w: Float?,

    @SerializedName("x")
    private val x: Float?,

    @SerializedName("y")
    private val y: Float?,
){
    fun getWidthPx(context: Context):Int{
        return dp2px(context,this.w?:330f)
    }

    fun getHeightPx(context: Context):Int{
        return dp2px(context,this.h?:264f)
    }
    fun getLeftMargin(context: Context):Int{
        return dp2px(context,this.x?:208f)
    }
    fun getTopMargin(context: Context):Int{
        return dp2px(context,this.y?:18f)
    }

    /**
     * 相机预览 FrameLayout.LayoutParams
     */
    fun getFrameLayoutParams(context: Context): FrameLayout.LayoutParams {
        // Width and height go into the constructor; the margins are set afterwards because this
        // constructor takes no margins.
        return FrameLayout.LayoutParams(
            getWidthPx(context),
            getHeightPx(context),
        ).let {
            it.leftMargin = getLeftMargin(context)
            it.topMargin = getTopMargin(context)
            it
        }
    }

    fun getStrokeRadius(context: Context):Int{
        return dp2px(context,this.radius?:0f)
    }

    fun getOverlayRectF(context: Context):RectF{
        // The rectangle is inset by the mask values on each side: with w 330 and maskHorizontal
        // 15, left is 15dp and right is 315dp, both then scaled to pixels.
        return RectF(
            dp2px(context,this.maskHorizontal?:0f)*1f,
            dp2px(context,this.maskVertical?:0f)*1f,
            dp2px(context,(this.w?:330f)-(this.maskHorizontal?:0f))*1f,
            dp2px(context,(this.h?:264f)-(this.maskVertical?:0f))*1f,
        )
    }

    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // toInt truncates toward zero, so 0.4dp at density 2.0 gives 0 pixels.
        return (dpValue * scale).toInt()
    }

}

/*
 * Builds toasts: the typed overload styles a TextView and passes it, centered, to the view
 * overload, which wraps any view in a platform Toast on the application context and shows it.
 */
package cn.melberix.cu.toast

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes

object CvToastV2 {
    enum class ToastType { NORMAL, WARN }

    class CustomToastPosition(val gravity: Int, val xOffset: Int, val yOffset: Int)

    /**
     * 文字 toast：text 优先，其次 textRes，都没有时不显示；WARN 带警示图标
     */
    fun toast(context: Context, type: ToastType, text: CharSequence? = null, @StringRes textRes: Int = 0, duration: Int = Toast.LENGTH_SHORT) {
        /**
         * A non-null text wins even when empty; with neither text nor a nonzero textRes the
         * function returns before building anything.
         */
        val content = text ?: if (textRes != 0) context.getString(textRes) else return
        /**
         * Turns dp sizes into pixels: at density 3, the 16dp padding is 48px and the corner radius
         * 24px.
         */
        val density = context.resources.displayMetrics.density
        val view = TextView(context.applicationContext).apply {
            this.text = content
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER_VERTICAL
            setPadding((16 * density).toInt(), (10 * density).toInt(), (16 * density).toInt(), (10 * density).toInt())
            background = GradientDrawable().apply { setColor(0xB3000000.toInt()); cornerRadius = 8 * density }
            if (type == ToastType.WARN) {
                // Relative placement puts the icon on the start side, the left in left-to-right
                // layouts.
                setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.ic_dialog_alert, 0, 0, 0)
                compoundDrawablePadding = (6 * density).toInt()
            }
        }
        toast(context, view, duration, CustomToastPosition(Gravity.CENTER, 0, 0))
    }

    /** 自定义 View 的 toast，position 为 null 时用系统默认位置 */
    fun toast(context: Context, view: View, duration: Int, position: CustomToastPosition? = null) {
        Toast(context.applicationContext).apply {
            @Suppress("DEPRECATION")
            this.view = view
            this.duration = duration
            position?.let { setGravity(it.gravity, it.xOffset, it.yOffset) }
        }.show()
    }
}

/*
 * Short toasts all go through show, which drops a null context or null or empty text and builds
 * the toast from the application context. The positioned variants turn offsetDp into a pixel y
 * offset. showShort keeps the system's default position.
 */
package com.melberix.toolssdk.view.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * 短时提示: 顶部居中或屏幕居中, offsetDp 为离顶部/中心的偏移
 */
object ToastUtil {
    fun showTopCenterShortToast(context: Context?, text: String?, offsetDp: Int) =
        show(context, text, Gravity.TOP or Gravity.CENTER_HORIZONTAL, offsetDp)

    fun showTopCenterShortToast(context: Context?, @StringRes text: Int, offsetDp: Int) =
        show(context, context?.getString(text), Gravity.TOP or Gravity.CENTER_HORIZONTAL, offsetDp)

    fun showCenterShortToast(context: Context?, text: String?, offsetDp: Int) = show(context, text, Gravity.CENTER, offsetDp)

    fun showShort(context: Context?, text: String?) = show(context, text, null, 0)

    private fun show(context: Context?, text: String?, gravity: Int?, offsetDp: Int) {
        if (context == null || text.isNullOrEmpty()) return
        val toast = Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT)
        // The offset is truncated, so 10 dp at density 2.75 gives 27 px.
        gravity?.let { toast.setGravity(it, 0, (offsetDp * context.resources.displayMetrics.density).toInt()) }
        toast.show()
    }
}

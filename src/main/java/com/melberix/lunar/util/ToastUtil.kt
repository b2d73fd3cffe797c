/*
 * Shows short toasts and falls back to the application context from Utils.getApp() whenever the
 * caller passes no context. Every variant ends in Toast.makeText with LENGTH_SHORT.
 */
package com.melberix.lunar.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.Utils

object ToastUtil {
    @JvmStatic
    fun showNetErrorToast(context: Context?) {
        showDefaultShortToast(context, "网络异常，请检查网络")
    }

    @JvmStatic
    fun showDefaultShortToast(context: Context?, text: String?) {
        Toast.makeText(context ?: Utils.getApp(), text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showCenterShortToast(context: Context?, text: String?) {
        Toast.makeText(context ?: Utils.getApp(), text, Toast.LENGTH_SHORT).apply {
            // CENTER gravity with zero offsets moves the toast to the middle of the screen instead
            // of its default bottom position.
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
    }

    @JvmStatic
    fun toast(text: String?) {
        showDefaultShortToast(null, text)
    }

    @JvmStatic
    fun toast(resId: Int) {
        toast(Utils.getApp().getString(resId))
    }

    /**
     * 仅非正式环境提示
     */
    @JvmStatic
    fun toastDebug(text: String?) {
        // The release flag is read from the config that BcmHelperV2 returns on each call.
        if (!BcmHelperV2.getConfigVO(Utils.getApp()).isRelease) toast(text)
    }
}

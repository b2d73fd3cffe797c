/*
 * Holds a lazily fetched application context and shows short toasts only while the debug switch is
 * on.
 */
package com.melberix.toolssdk.evolving.android.util

import android.content.Context
import com.sensorsdata.analytics.android.sdk.util.ToastUtil

object CTDebugUtils {
    val context: Context? by lazy {
        CT.getActivityService()?.getApplication()
    }


    /**
     * Evaluated once at init, which resolves the lazy context; a null context leaves the switch
     * off.
     */
    var enable: Boolean = context?.let { CTApplicationUtils.isAppDebuggable(it) } ?: false

    fun showToast(content: String) {
        if (enable) {
            ToastUtil.showShort(context, content)
        }
    }

    fun forceOffline(): Boolean {
        return false
    }
}

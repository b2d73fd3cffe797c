/*
 * Debug-gated logger that writes to Android's error level under IM_SDK_LOG; it is off by default,
 * so nothing is logged until setDebug(true).
 */
package com.melberix.im.utils

import android.util.Log

object IMLog {

    private var isDebug = false

    fun setDebug(isDebug: Boolean) {
        this.isDebug = isDebug
    }

    fun log(msg: String) {
        if (isDebug) {
            Log.e("IM_SDK_LOG", msg)
        }
    }

    fun log(obj: Any) {
        if (isDebug) {
            Log.e("IM_SDK_LOG", obj.toString())
        }
    }

}

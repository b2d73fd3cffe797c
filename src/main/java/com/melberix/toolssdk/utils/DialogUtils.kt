/*
 * Unwraps nested ContextWrapper layers until an Activity appears.
 */
package com.melberix.toolssdk.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object DialogUtils {
    /** 从包装的context中找出Activity */
    fun getActivityFromContext(context: Context?): Activity? {
        var current = context
        // Activity is itself a ContextWrapper, so it is checked inside the loop. An application
        // context or a plain context ends with null.
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}

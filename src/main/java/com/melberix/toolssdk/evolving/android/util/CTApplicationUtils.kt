/*
 * Reads the debuggable flag from the app's ApplicationInfo to tell debug builds apart.
 */
package com.melberix.toolssdk.evolving.android.util

import android.content.Context
import android.content.pm.ApplicationInfo

object CTApplicationUtils {
    /** 是否为可调试（debug）包 */
    fun isAppDebuggable(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}

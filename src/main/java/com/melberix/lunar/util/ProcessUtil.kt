/*
 * Finds the name of the running process, directly on API 28 and later and otherwise by matching
 * this pid among the running app processes.
 */
package com.melberix.lunar.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

object ProcessUtil {
    /** 当前进程名 */
    @JvmStatic
    fun getCurrentProcessName(context: Context): String? {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) return Application.getProcessName()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Null if the list is null or has no entry for this pid.
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }
}

/*
 * Reads device and app facts: a reflective OS-brand check, the installed version name and the OS
 * release string; the first two return false or an empty string instead of throwing.
 */
package com.melberix.lunar.util

import android.content.Context
import android.os.Build

object APPUtils {
    /**
     * 是否鸿蒙系统
     */
    @JvmStatic
    fun isHarmonyOs(): Boolean = try {
        // A missing class or method, or a failing call, lands in the Throwable catch and gives
        // false.
        val clazz = Class.forName("com.huawei.system.BuildEx")
        "harmony".equals(clazz.getMethod("getOsBrand").invoke(clazz)?.toString(), true)
    } catch (e: Throwable) {
        false
    }

    @JvmStatic
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getOsRelease(): String = Build.VERSION.RELEASE
}

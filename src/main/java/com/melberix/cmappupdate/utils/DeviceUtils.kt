/*
 * Reads the app's own version code and name from PackageManager, falling back to 0 or an empty
 * string on failure. It also builds a JSON device-info string for request headers.
 */
package com.melberix.cmappupdate.utils

import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.melberix.cmappupdate.http.gson.GsonGet

object DeviceUtils {

    @JvmStatic
    fun getAppVersionCode(context: Context): Int = runCatching {
        // The long version code is narrowed to Int, so values beyond Int range wrap.
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
    }.getOrDefault(0)

    @JvmStatic
    fun getAppVersionName(context: Context): String = runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull() ?: ""

    /**
     * 设备信息请求头（JSON）
     */
    @JvmStatic
    fun getHeader(): String = GsonGet.gson.toJson(
        mapOf("os" to "android", "osVersion" to Build.VERSION.RELEASE, "sdkInt" to Build.VERSION.SDK_INT,
            "brand" to Build.BRAND, "model" to Build.MODEL)
    )
}

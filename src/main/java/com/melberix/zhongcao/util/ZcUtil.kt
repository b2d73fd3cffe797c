/*
 * Helpers for device and host checks: connectivity, host login, app installation, tablet
 * detection, content type labels and today's date. They share no state beyond a lazily built date
 * formatter.
 */
package com.melberix.zhongcao.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.util.DisplayMetrics
import android.view.WindowManager

import com.melberix.zhongcao.helper.ZcHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 网络是否处于连接状态
 */
fun Context?.isNetworkConnected(): Boolean {
    if (this != null) {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo != null) {
            return networkInfo.isConnected
        }
    }
    return false
}

/**
 * 宿主是否已经登录
 */
fun isHostLogin(): Boolean {
    // No host config counts as logged in, while a config with a null login flag counts as logged
    // out.
    return if (ZcHelper.hostConfig == null) {
        true
    } else ZcHelper.hostConfig?.isLogin ?: false
}

/**
 * 判断app是否安装
 */
fun Context?.isAppInstall(packageName: String?): Boolean {
    if (packageName == null || packageName.isEmpty()) {
        return false
    }
    try {
        // Unknown packages throw NameNotFoundException; a null context skips the lookup and yields
        // true.
        this?.packageManager?.apply {
            getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        return false
    }
    return true
}

/**
 * 判断当前设备是不是平板
 */
fun isPad(context: Context): Boolean {
    // The masked size classes are ordered, so LARGE and XLARGE pass here, and smaller layouts fall
    // back to the physical size check.
    return if (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
        true
    } else {
        isPadBySize(context)
    }
}

/**
 * 根据屏幕尺寸来判断是否为平板
 */
private fun isPadBySize(context: Context): Boolean {
    val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val wmWidth = display.width
    val wmHeight = display.height
    val dm = DisplayMetrics()
    display.getMetrics(dm)
    // Pixels divided by dots per inch gives inches: 1200 by 1920 px at 240 dpi is 5 by 8 inches, a
    // diagonal of about 9.43, which is above 7.3.
    val dpiW = dm.widthPixels / dm.xdpi
    val dpiH = dm.heightPixels / dm.ydpi
    val dpi = sqrt(dpiW.toDouble().pow(2.0) + dpiH.toDouble().pow(2.0)) //根据dpi计算平板逻辑尺寸
    return dpi >= 7.3
}

/**
 * Ids 1 and 101 share a label, and a null or any other id yields an empty string.
 */
fun getContentTypeString(typeId: Int?) = when {
    typeId == 1 || typeId == 101 -> "图文"
    typeId == 2 -> "视频"
    typeId == 3 -> "优秀作品"
    typeId == 4 -> "文章"
    else -> ""
}

private val todayFormat by lazy {
    SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
}

fun getTodayString(): String {
    return todayFormat.format(Date())
}

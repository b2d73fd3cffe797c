/*
 * Environment checks and small formatters: network connectivity, host login state, whether a
 * package is installed, tablet detection, content-type labels and today's date. Where a nullable
 * argument is accepted, null input yields a fixed answer rather than an exception. Tablet
 * detection first checks the configuration's screen size class and measures the physical diagonal
 * only when that class is below large. The date formatter is created once on first use and then
 * reused.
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
 * Returns false for a null context and when no active network is reported.
 */
fun isNetworkConnected(context: Context?): Boolean {
    if (context != null) {
        val mConnectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mNetworkInfo = mConnectivityManager.activeNetworkInfo
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected
        }
    }
    return false
}

fun isHostLogin(): Boolean {
    // A missing host config counts as logged in. When a config exists, its isLogin flag decides,
    // and a null flag means logged out.
    if (ZcHelper.hostConfig == null) {
        return true
    }
    return ZcHelper.hostConfig?.isLogin ?: false
}

fun isAppInstall(context: Context?, packageName: String?): Boolean {
    if (packageName.isNullOrEmpty()) {
        return false
    }
    // The result starts as true, so a null context reports the package as installed. Only a
    // NameNotFoundException turns it false.
    var installed = true
    if (context != null) {
        try {
            context.packageManager?.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
        } catch (exception: PackageManager.NameNotFoundException) {
            exception.printStackTrace()
            installed = false
        }
    }
    return installed
}

/**
 * 是否为pad
 */
fun isPad(context: Context): Boolean {
    var isPad: Boolean
    isPad = if ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
        true
    } else {
        isPadBySize(context)
    }
    return isPad
}

/**
 * 通过屏幕尺寸判断是否为平板
 */
fun isPadBySize(context: Context): Boolean {
    val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay

    // 屏幕宽度
    val screenWidth = display.width
    // 屏幕高度
    val screenHeight = display.height
    val displayMetrics = DisplayMetrics()
    display.getMetrics(displayMetrics)
    // Pixels divided by dots per inch give inches per side. For example, 1200/240 and 1920/240
    // give 5 and 8, a diagonal of sqrt(89), about 9.43, which counts as a tablet.
    val x = (displayMetrics.widthPixels / displayMetrics.xdpi).toDouble().pow(2.0)
    val y = (displayMetrics.heightPixels / displayMetrics.ydpi).toDouble().pow(2.0)
    val screenInches = sqrt(x + y)
    // 屏幕尺寸
    return screenInches >= 7.3
}

/**
 * Codes 1 and 101 share a label, and null or unknown codes give an empty string.
 */
fun getContentTypeString(integer: Int?): String {
    return when (integer) {
        1, 101 -> "图文"
        2 -> "视频"
        3 -> "优秀作品"
        4 -> "文章"
        else -> ""
    }
}

/**
 * Unlike secondToDate, this always uses the China locale.
 */
private val todayFormat: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }

fun getTodayString(): String = todayFormat.format(Date())

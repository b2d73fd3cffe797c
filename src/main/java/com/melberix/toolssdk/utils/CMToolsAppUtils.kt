/*
 * Stateless helpers over PackageManager, Settings and Configuration, plus one cached value.
 * androidId is filled by initAndroidId and stays null until that runs.
 */
package com.melberix.toolssdk.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController

/**
 * 应用信息: 版本号, 应用名, androidId, 平板判断, 全屏
 */
object CMToolsAppUtils {
    var androidId: String? = null
        private set

    /**
     * Returns 0 when the package lookup throws.
     */
    fun getVersionCode(context: Context): Long = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // On P and above, longVersionCode includes versionCodeMajor in its high 32 bits; older
        // systems only have the int versionCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    } catch (e: Exception) {
        0L
    }

    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @SuppressLint("HardwareIds")
    fun initAndroidId(context: Context) {
        // Reads Settings once; a null or empty earlier result is tried again on the next call.
        if (androidId.isNullOrEmpty()) {
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
    }

    /** 屏幕最短边不小于600dp视为平板 */
    fun isPad(context: Context?): Boolean {
        context ?: return false
        // Either test is enough. Example: smallestScreenWidthDp 411 with a normal layout gives
        // false, while 600 or a large layout gives true.
        return context.resources.configuration.smallestScreenWidthDp >= 600 ||
                (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /** 隐藏状态栏和导航栏 */
    @Suppress("DEPRECATION")
    fun hideSystemUI(activity: Activity?) {
        val window = activity?.window ?: return
        // Android 11 and above use the insets controller; older versions fall back to the
        // deprecated visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let {
                it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                // A swipe shows the bars for a moment, and then they hide again.
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // IMMERSIVE_STICKY keeps the immersive state after a swipe; the LAYOUT flags lay
            // content out behind the bars.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}

package com.melberix.lunar.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils

/**
 * Reads app and device facts through the application from Utils.getApp(): the channel from
 * manifest meta-data, the version name, the Android release string and the music stream volume.
 * Lookups that throw fall back to a default instead of propagating.
 */
object SystemUtil {
    /**
     * 渠道名：清单里的 UMENG_CHANNEL，未配置时为 "melberix"
     */
    @JvmStatic
    fun getChannel(): String = try {
        val app = Utils.getApp()
        // Without GET_META_DATA the metaData bundle is not filled; a non-string value is turned
        // into text with toString.
        app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString() ?: "melberix"
    } catch (e: Exception) {
        "melberix"
    }

    @JvmStatic
    fun isPad(context: Context?): Boolean = ScreenUtils.isPad(context)

    @JvmStatic
    fun getAppVersionName(): String = try {
        val app = Utils.getApp()
        // A missing package or a null versionName both give an empty string.
        app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE

    /**
     * 媒体音量（0 到最大音量）
     */
    @JvmStatic
    fun getVolume(): Int =
        (Utils.getApp().getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)

    /**
     * [clazz] 的页面是否已在页面栈里
     */
    @JvmStatic
    fun isLaunchedActivity(context: Context?, clazz: Class<out Activity>): Boolean =
        ActivityUtils.isActivityExistsInStack(clazz)
}

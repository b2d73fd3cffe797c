/*
 * Account and launch helpers that Kotlin and Java callers both use. goToLoginUi wipes the local
 * login state and routes to the login screen. The other functions find an Activity from a Context,
 * check whether a package is installed, and open another app or its app-market page. When no
 * target is found they do nothing or show a toast.
 */
package com.melberix.lunar.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.lunar.MainApplication
import com.melberix.lunar.goLoginWithUri
import com.melberix.lunar.router.notifyLoginEvent
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.Utils

/**
 * 去登录界面
 * [skipRouter] 是否跳过路由跳转
 */
fun goToLoginUi(
    account: String? = "",
    password: String? = "",
    skipRouter: Boolean = false,
    uri: Uri? = null
) {
    // Both logout callbacks are ignored, so the local cleanup below does not depend on the logout
    // result.
    MelbeRixAccount.logout({
        // do nothing.
    }, { code, msg ->
        // do nothing.
    })
    PlatformConfig.clear()
    // createInstance comes first because CookieSyncManager.getInstance needs an existing instance.
    CookieSyncManager.createInstance(MainApplication.get())
    CookieManager.getInstance().removeSessionCookie()
    CookieSyncManager.getInstance().sync()
    SPUtil.getInstance(SPUtil.NAME_COURSE).remove("config_page")
    notifyLoginEvent(ActivityUtils.get().currentActivity)
    if (!skipRouter) {
        goLoginWithUri(ActivityUtils.get().currentActivity, uri)
    }
}

/**
 * 获取当前登陆用户 Id
 */
fun getUserId() = PlatformConfig.getUserInfo()?.let { userInfoVO -> userInfoVO.id.toLong() } ?: 0L

/**
 * 获取Activity
 */
fun Context?.getActivityFromContext(): Activity? {
    try {
        // Only the receiver itself or its direct baseContext is checked. A baseContext that is not
        // an Activity makes the cast throw, which is caught and gives null. A null or non-wrapper
        // Context also gives null.
        if (this is ContextWrapper) {
            if (this is Activity) {
                return this
            }
            return baseContext as Activity
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/** The same, in the function form most callers write. */
@JvmName("getActivityOfContext")
fun getActivityFromContext(context: Context?): Activity? = context.getActivityFromContext()

/**
 * 判断三方app是否已安装
 * @param packagename 包名
 */
fun Context?.isAppInstall(packagename: String?): Boolean {
    if (packagename == null || packagename.isEmpty()) return false
    var installed = true
    try {
        // getApplicationInfo throws NameNotFoundException for an unknown package, which sets the
        // result to false.
        this?.packageManager?.getApplicationInfo(packagename,
            PackageManager.GET_UNINSTALLED_PACKAGES)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        installed = false
    }
    return installed
}

/**
 * 跳三方的app
 * @param uri 打开时携带的链接
 * @param pkg 包名
 */
fun jumpToApp(uri: String?, pkg: String) {
    // The launch intent is null when the package is missing or has no launcher activity, and then
    // nothing is started.
    var intent: Intent? = Utils.getApp().packageManager?.getLaunchIntentForPackage(pkg)
    if (uri?.isNotEmpty() == true) {
        val contentUrl = Uri.parse(uri)
        intent?.data = contentUrl
    }
    // NEW_TASK is needed because the activity is started from the application context rather than
    // from an Activity.
    intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    if (intent != null) Utils.getApp()?.startActivity(intent)
}

/**
 *  跳应用市场
 *
 *  @param pkg packageName
 */
fun jumpToAppMarket(pkg: String) {
    val manager = Utils.getApp().packageManager
    val uri: Uri = Uri.parse("market://details?id=$pkg")
    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    if (manager != null) {
        // resolveActivity checks that some installed app handles the market URI; with no package
        // manager, nothing happens at all.
        if (intent.resolveActivity(manager) != null) { //可以接收
            Utils.getApp()?.startActivity(intent)
        } else {
            toastError("未找到可用的应用市场")
        }
    }
}

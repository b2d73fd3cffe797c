/*
 * Helpers for launching other apps and routing payment links. They check whether a package is
 * installed, open WeChat, hand WeChat Pay and Alipay URLs to those apps, and load WeChat H5
 * payment pages with a Referer header.
 */
package com.callera.cutils.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebView
import android.widget.Toast

object AppUtils {
    /*是否安装了某应用，showTip 为 true 时未安装会提示*/
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String, showTip: Boolean): Boolean {
        val installed = try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that maps to false.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        if (!installed && showTip) Toast.makeText(context, "未安装该应用", Toast.LENGTH_SHORT).show()
        return installed
    }

    /*打开微信，未安装时不做任何事*/
    @JvmStatic
    fun startWechat(activity: Activity) {
        // getLaunchIntentForPackage returns null when the package has no launch entry, and then
        // nothing starts.
        activity.packageManager.getLaunchIntentForPackage("com.tencent.mm")?.let { activity.startActivity(it) }
    }

    /*微信 H5 支付页要带上已授权域名作为 Referer 才能打开；处理了返回 true*/
    @JvmStatic
    fun startWechatPayRefer(webView: WebView, url: String, referer: String): Boolean {
        // Other URLs return false so the caller can handle them itself.
        if (!url.startsWith("https://wx.tenpay.com")) return false
        webView.loadUrl(url, mapOf("Referer" to referer))
        return true
    }

    /*支付宝支付链接交给支付宝*/
    @JvmStatic
    fun startAlipay(activity: Activity, url: String) {
        // Any URL beginning with "alipay" is opened; other URLs are ignored without feedback.
        if (url.startsWith("alipays:") || url.startsWith("alipay")) openScheme(activity, url)
    }

    /*微信支付链接交给微信*/
    @JvmStatic
    fun startWechatPay(activity: Activity, url: String) {
        if (url.startsWith("weixin://wap/pay")) openScheme(activity, url)
    }

    private fun openScheme(activity: Activity, url: String) {
        try {
            // A missing handler app is swallowed, so callers get no signal that nothing opened.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // 没有能处理该链接的应用
        }
    }
}

/*
 * Helpers for reaching WeChat: launching its launcher activity, checking installation through the
 * OpenSDK, copying text to the clipboard through PrivacyProxyCall, and sending an OpenSDK request
 * that opens a mini program page. Both SDK helpers create their IWXAPI with the same app ID
 * string.
 */
package com.melberix.lunar.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent

import com.melberix.lunar.hook.PrivacyProxyCall
import com.melberix.lunarb2c.R
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

fun openWechat(context: Context) {
    try {
        // The component is copied from WeChat's launch intent into a fresh MAIN/LAUNCHER intent.
        // NEW_TASK is set because a non-Activity context needs it. Any exception shows the failure
        // toast instead.
        val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
        val launchIntent = Intent(Intent.ACTION_MAIN)
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchIntent.component = intent?.component
        context.startActivity(launchIntent)
    } catch (e: Exception) {
        toastError(R.string.open_wx_failure)
    }
}

/**
 * 是否有微信
 */
fun isWeixinAvailable(context: Context): Boolean {
    val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
    return api.isWXAppInstalled
}

/**
 * 复制文本到粘贴板
 */
fun putTextIntoClip(context: Context?, text: String?) {
    //获取剪贴板管理器：
    val cm =
        context?.applicationContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    // 创建普通字符型ClipData
    val mClipData: ClipData = ClipData.newPlainText("wechatId", text)
    // 将ClipData内容放到系统剪贴板里。
    cm?.let { ex -> PrivacyProxyCall.Proxy.setPrimaryClip(ex, mClipData) }
}

/**
 * 打开小程序
 */
fun openWXMiniProgram(context: Context, path: String) {
    val api: IWXAPI = WXAPIFactory.createWXAPI(
        context, "YOUR_WECHAT_APP_ID"
    )

    val req = WXLaunchMiniProgram.Req()
    req.userName = getMiniProgramName() // 填小程序原始id
    req.path = path // 拉起小程序页面的可带参路径
    // sendReq hands the request to WeChat, and its boolean result is ignored here.
    api.sendReq(req)
}

fun getMiniProgramName(): String {
    return "YOUR_MINI_PROGRAM_ID"
}

/*
 * Provides WeChat helpers: launching the app, checking its install through the open SDK, copying
 * text to the clipboard and opening a mini program at a given path. Each call creates what it
 * needs, and no state is shared.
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
        val packageManager = context.packageManager
        // The launch intent supplies only the component. If WeChat is absent it is null, and the
        // new intent has no explicit target.
        val listIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        // NEW_TASK lets a non-Activity context start the launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = listIntent?.component
        context.startActivity(intent)
    } catch (e: Exception) {
        // Any exception from the lookup or from startActivity ends in the failure toast, not a
        // crash.
        toastError(R.string.open_wx_failure)
    }
}

/**
 * 判断是否安装微信
 */
fun isWeixinAvailable(context: Context): Boolean {
    // Asks the WeChat SDK rather than the package manager, creating a new API instance on each
    // call.
    var wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
    return wxApi.isWXAppInstalled()
}

fun putTextIntoClip(context: Context?, text: String?) {
    // A null context or an unavailable service leaves the clipboard untouched. The service is
    // looked up from the application context.
    val cmb = context?.applicationContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    //创建ClipData对象
    //第一个参数只是一个标记，随便传入。
    //第二个参数是要复制到剪贴板的文本。
    val clipData = ClipData.newPlainText("wechatId", text)
    //传递clipData对象.
    if (cmb != null) {
        // The write goes through PrivacyProxyCall.Proxy instead of calling ClipboardManager
        // directly.
        PrivacyProxyCall.Proxy.setPrimaryClip(cmb, clipData)
    }
}


/**
 * 跳转微信小程序
 */
fun openWXMiniProgram(context: Context, path: String) {
    // A new API instance is created for each launch, and the caller gets no result back.
    val wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
    val req = WXLaunchMiniProgram.Req()
    req.userName =
        getMiniProgramName() // 填小程序原始id
    req.path =
        path ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
    wxApi.sendReq(req)
}

/**
 * The only source of the mini-program user name used by openWXMiniProgram.
 */
fun getMiniProgramName(): String {
    return "YOUR_MINI_PROGRAM_ID"
}

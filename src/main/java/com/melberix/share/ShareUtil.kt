/*
 * Shares a base64 image to a WeChat chat or to Moments: the text is decoded, a small JPEG
 * thumbnail is made, the result listener is registered with WechatManager and the request is sent;
 * failures before sending are reported through result directly.
 */
package com.melberix.share

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import cn.melberix.android.account.util.WechatManager
import cn.melberix.android.share.interfaces.IshareResult
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

/**
 * 图片分享到微信好友、朋友圈，及打开微信
 */
class ShareUtil(context: Context?) {
    val isWxInstalled: Boolean
        get() = WechatManager.getInstance().api?.isWXAppInstalled == true

    fun openWxApp(): Boolean = isWxInstalled && WechatManager.getInstance().api.openWXApp()

    fun shareImage2Person(activity: Activity, base64: String, result: IshareResult?) =
        shareImage(base64, SendMessageToWX.Req.WXSceneSession, result)

    fun shareImage2Moment(activity: Activity, base64: String, result: IshareResult?) =
        shareImage(base64, SendMessageToWX.Req.WXSceneTimeline, result)

    /** base64 可带 data:image/...;base64, 前缀；结果由微信回调经 WechatManager 交给 result */
    private fun shareImage(base64: String, scene: Int, result: IshareResult?) {
        if (!isWxInstalled) {
            result?.onFailure("您的设备尚未安装微信")
            return
        }
        // substringAfter returns the whole text when the marker is absent, so plain base64 works
        // too, e.g. data:image/png;base64,AAAA decodes AAAA.
        val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        if (bitmap == null) {
            result?.onFailure("分享失败")
            return
        }
        val msg = WXMediaMessage(WXImageObject(bitmap)).apply {
            // The thumbnail is 150 px wide with the aspect ratio kept, e.g. 600x300 becomes
            // 150x75, and coerceAtLeast avoids dividing by zero.
            thumbData = NewWxShareUtil.compress(android.graphics.Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.height / bitmap.width.coerceAtLeast(1), true), 32 * 1024)
        }
        // The listener is set before sendReq so that the WeChat response can reach it.
        WechatManager.getInstance().setIshareResult(result)
        WechatManager.getInstance().api.sendReq(SendMessageToWX.Req().apply {
            transaction = "img" + System.currentTimeMillis()
            message = msg
            this.scene = scene
        })
    }
}

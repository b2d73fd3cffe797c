/*
 * Sends a WeChat mini-program card to a single chat: the public overloads settle on a thumbnail
 * bitmap, whether loaded from a URL through ShareManager's loader, decoded from base64 text or
 * given directly, and send builds the card and the request, JPEG-compressing the thumbnail to fit
 * the size limit.
 */
package com.melberix.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import cn.melberix.android.account.util.WechatManager
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.ByteArrayOutputStream

/**
 * 分享微信小程序卡片
 */
object NewWxShareUtil {
    /** 小程序卡片的缩略图不能超过 128KB */
    private const val THUMB_MAX = 128 * 1024

    /**
     * Uses the API held by WechatManager, which ShareManager.init initialises with the WeChat app
     * id.
     */
    @JvmStatic
    fun getApi(): IWXAPI = WechatManager.getInstance().api

    /**
     * @param thumbUrl 网络缩略图，由 ShareManager 的 ShareCallBack 加载
     * @param imageData 本地缩略图的 base64 文本，thumbUrl 为空时使用
     * @param webpageUrl 低版本微信打开的网页；不给时用小程序 webview 页打开的网页（path 的 target）
     */
    @JvmOverloads
    fun shareMiniProgram(userName: String, path: String, title: String, desc: String, thumbUrl: String, imageData: String, webpageUrl: String = "") {
        // A non-empty thumbUrl wins, and imageData is then ignored.
        if (thumbUrl.isNotEmpty()) {
            val callBack = ShareManager.callBack
            // Without a registered loader, the card is sent with no thumbnail.
            if (callBack == null) send(userName, path, title, desc, null, webpageUrl)
            else callBack.loadBitemap(thumbUrl) { send(userName, path, title, desc, it, webpageUrl) }
        } else {
            val bytes = if (imageData.isEmpty()) null else Base64.decode(imageData, Base64.DEFAULT)
            // Bytes that do not decode to an image give a null bitmap, and the card goes out
            // without a thumbnail.
            send(userName, path, title, desc, bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }, webpageUrl)
        }
    }

    fun shareMiniProgram(userName: String, path: String, title: String, desc: String, thumb: Bitmap?, webpageUrl: String) =
        send(userName, path, title, desc, thumb, webpageUrl)

    private fun send(userName: String, path: String, title: String, desc: String, thumb: Bitmap?, webpageUrl: String) {
        val miniProgram = WXMiniProgramObject().apply {
            // With no webpageUrl, the target query parameter of path is used, e.g. path
            // pages/web?target=abc gives abc, and a path without that parameter gives an empty
            // string.
            this.webpageUrl = webpageUrl.ifEmpty { Uri.parse(path).getQueryParameter("target").orEmpty() }
            this.userName = userName
            this.path = path
            miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        }
        val msg = WXMediaMessage(miniProgram).apply {
            this.title = title
            description = desc
            thumb?.let { thumbData = compress(it, THUMB_MAX) }
        }
        getApi().sendReq(SendMessageToWX.Req().apply {
            transaction = "miniProgram" + System.currentTimeMillis()
            message = msg
            scene = SendMessageToWX.Req.WXSceneSession
        })
    }

    /** JPEG 质量逐级降低直到不超过 max 字节 */
    internal fun compress(bitmap: Bitmap, max: Int): ByteArray {
        // Quality steps from 100 down through 90 to 10, so there are at most ten encodings; if
        // even quality 10 exceeds max, that larger result is returned.
        var quality = 100
        while (true) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            if (out.size() <= max || quality <= 10) return out.toByteArray()
            quality -= 10
        }
    }
}

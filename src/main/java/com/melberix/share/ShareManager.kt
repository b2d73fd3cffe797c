/*
 * Stores the app-supplied image loader and the Application, and initialises WeChat and QQ sharing
 * with their app ids; init has to run before the share helpers use callBack or encodeBase64File
 * reads assets.
 */
package com.melberix.share

import android.app.Application
import android.util.Base64
import cn.melberix.android.account.util.WechatManager
import cn.melberix.android.share.MelbeRixShare
import cn.melberix.android.share.bean.ShareConfig

/**
 * 分享初始化：微信、QQ 的 appId，默认缩略图，以及由应用提供的图片加载
 */
object ShareManager {
    var callBack: ShareCallBack? = null
        private set
    private var app: Application? = null

    fun init(app: Application, wechatAppId: String, miniProgramId: String, qqAppId: String, defIcon: Int, callBack: ShareCallBack) {
        this.callBack = callBack
        this.app = app
        WechatManager.getInstance().init(app, wechatAppId)
        MelbeRixShare.newBuilder().setWechatId(wechatAppId).setQQId(qqAppId).build()
        ShareConfig.defDrawableId = defIcon
    }

    /** The file (an asset when isAssets) as Base64, the image data a mini-program share carries. */
    fun encodeBase64File(isAssets: Boolean, path: String): String {
        // Before init, app is null, so an asset request yields an empty string, whereas a missing
        // plain file throws instead.
        val bytes = if (isAssets) app?.assets?.open(path)?.use { it.readBytes() } else java.io.File(path).readBytes()
        return Base64.encodeToString(bytes ?: ByteArray(0), Base64.NO_WRAP)
    }
}

package com.melberix.share

import android.app.Application
import cn.melberix.android.account.util.WechatManager
import cn.melberix.android.share.MelbeRixShare
import cn.melberix.android.share.bean.ShareConfig

/**
 * 分享初始化：微信、QQ 的 appId，默认缩略图，以及由应用提供的图片加载
 */
object ShareManager {
    var callBack: ShareCallBack? = null
        private set

    fun init(app: Application, wechatAppId: String, miniProgramId: String, qqAppId: String, defIcon: Int, callBack: ShareCallBack) {
        this.callBack = callBack
        WechatManager.getInstance().init(app, wechatAppId)
        MelbeRixShare.newBuilder().setWechatId(wechatAppId).setQQId(qqAppId).build()
        ShareConfig.defDrawableId = defIcon
    }
}

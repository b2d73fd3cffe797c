package com.melberix.share

import android.app.Activity

/**
 * 旧版小程序分享入口，参数顺序不同，交给 NewWxShareUtil
 */
object WxShareUtil {
    fun shareMiniProgram(userName: String, webpageUrl: String, path: String, desc: String, title: String, activity: Activity) {
        NewWxShareUtil.shareMiniProgram(userName, path, title, desc, "", "", webpageUrl)
    }
}

/*
 * Adapts the older argument order to NewWxShareUtil, treating any url that contains http anywhere
 * as a network thumbnail and anything else as base64 data.
 */
package com.melberix.share

import android.app.Activity

/**
 * 旧版小程序分享入口，参数顺序不同，交给 NewWxShareUtil；url 是卡片的图：网络图片，否则本地图片的 base64
 */
object WxShareUtil {
    fun shareMiniProgram(userName: String, url: String, path: String, desc: String, title: String, activity: Activity) {
        val isHttp = url.contains("http")
        NewWxShareUtil.shareMiniProgram(userName, path, title, desc, if (isHttp) url else "", if (isHttp) "" else url)
    }
}

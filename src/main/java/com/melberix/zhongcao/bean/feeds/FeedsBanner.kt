/*
 * Holds one feed banner item and builds its route from router by rebuilding the URI without the
 * "share" query parameter while Switches.shareSwitch is on. A null router gives null.
 */
package com.melberix.zhongcao.bean.feeds

import android.net.Uri
import androidx.annotation.Keep
import com.melberix.zhongcao.logic.GeneralContent.Switches
import com.melberix.zhongcao.util.getContentTypeString

@Keep
data class FeedsBanner(
    var contentId: String?,
    var title: String?,
    var coverUrl: String?,
    var author: AuthorBean?,
    var router: String?,
    var contentType: Int?,
    var tag: List<String>?,
    var contentTag: List<ContentTag>?,
) {
    fun stringContentType(): String? {
        return getContentTypeString(contentType)
    }

    //获取路由的时候，分享开关打开则去掉分享参数
    fun getRoute(): String? {
        return router?.let {
            runCatching {
                val uri = Uri.parse(it)
                val uriBuilder = uri.buildUpon().clearQuery()
                uri.queryParameterNames.forEach { param ->
                    if (param == "share" && Switches.shareSwitch) {
                        // Skips only this parameter and moves on to the next one.
                        return@forEach
                    } else {
                        uriBuilder.appendQueryParameter(param, uri.getQueryParameter(param))
                    }
                }
                uriBuilder.build().toString()
            }.getOrElse { _ ->
                //解析失败时拿原始参数
                router
            }
        }
    }
}

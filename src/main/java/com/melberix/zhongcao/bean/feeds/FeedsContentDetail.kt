/*
 * Holds one feed item's content as mapped by Gson, plus helpers for its like state, download
 * guide, content type and router. The like toggle changes likeFlag in place, so every holder of
 * this object sees the change. route rebuilds the router on each read, using the value
 * Switches.shareSwitch has at that moment.
 */
package com.melberix.zhongcao.bean.feeds

import android.net.Uri
import androidx.annotation.Keep
import com.melberix.zhongcao.logic.GeneralContent.Switches
import com.melberix.zhongcao.util.getContentTypeString
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class and its field names through code shrinking, since Gson matches JSON keys to
 * fields by name.
 */
@Keep
data class FeedsContentDetail(
    var contentId: String?,
    var contentType: Int?,
    var router: String?,
    var author: AuthorBean?,
    var title: String?,
    var introduction: String?,
    var coverUrl: String?,
    var resourceIdList: List<String>?,
    var likeCount: Long?,
    //点赞状态（1 点赞，0 未点赞）
    var likeFlag: Int? = 0,
    var tag: List<String>?,
    var weight: String?,
    var publishTime: String?,
    var shareUrl: String?,
    var guide: DownloadAppBean?,
    var contentTag: List<ContentTag>?,
    var topComment: TopComment?,
    @SerializedName("commentRouter")
    var commentRouter: String? = "",
    var commentCount: Long? = 0,
    @SerializedName("imprCount")
    var imprCount: Long?,
    var adGuideText: String?,
    var adLabelText: String?,
    var commoditySku: String?,
    var commodityName: String?,
    var formalPurchase: String?,
    var isLink :Boolean?,
    var isAd: Boolean?,
    var city: List<CityTag>?
) {
    /**
     * Any likeFlag other than 1, including null, counts as not liked.
     */
    fun hasDianzan(): Boolean = likeFlag == 1

    fun dianzan() {
        // Switches between 1 and 0; a null flag becomes 1.
        likeFlag = if (hasDianzan()) 0 else 1
    }

    /**
     * True only when a guide exists and its jumpUrl is not blank.
     */
    fun showDownLoadApp(): Boolean = !guide?.jumpUrl.isNullOrBlank()

    fun stringContentType(): String? = getContentTypeString(contentType)

    // Router without the "share" query parameter when sharing is switched on; the raw router if parsing fails
    val route: String?
        get() = router?.let {
            runCatching {
                val uri = Uri.parse(it)
                with(uri) {
                    // Clears the query and re-appends each kept key with getQueryParameter.
                    // Because queryParameterNames is a set, a repeated key keeps only its first
                    // value: with the switch on, "?a=1&a=2&share=x" becomes "?a=1".
                    val newUri = queryParameterNames.fold(buildUpon().clearQuery()) { acc, queryKey ->
                        if (queryKey != "share" || !Switches.shareSwitch) {
                            acc.appendQueryParameter(queryKey, getQueryParameter(queryKey))
                        } else {
                            acc
                        }
                    }
                    newUri.build().toString()
                }
            }.fold({ uriString ->
                uriString
            }, { _ ->
                router
            })
        }
}

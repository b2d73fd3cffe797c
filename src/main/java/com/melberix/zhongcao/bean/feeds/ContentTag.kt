/*
 * Gson reads these two fields from the JSON keys tagId and tagName, even if the properties are
 * renamed.
 */
package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ContentTag(
    @SerializedName("tagId")
    var tagId: String?,
    @SerializedName("tagName")
    var tagName: String?
)

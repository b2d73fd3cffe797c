/*
 * Request body for saving a kids' work, serialized by Gson with snake_case keys. workId defaults
 * to null, so callers may leave it out.
 */
package com.melberix.lunar.model

import com.melberix.lunar.bean.NoProguard
import com.google.gson.annotations.SerializedName

data class KidsScanRequestBean(
        @SerializedName("name")
        val name: String?,//名称
        @SerializedName("preview")
        val preview: String?,//封面
        @SerializedName("work_id")
        val workId: String? = null,//workId;作品id
        @SerializedName("work_url")
        val workUrl: String?//作品url
) : NoProguard

package cn.melberix.cuupload

import com.google.gson.annotations.SerializedName

/**
 * descr: upload token info
 */

data class TokenInfo(
    @SerializedName("token") val token: String,
    @SerializedName("filename") val filename: String
)

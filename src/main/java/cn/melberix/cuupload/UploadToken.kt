package cn.melberix.cuupload

import com.google.gson.annotations.SerializedName

/**
 * 上传Token返回类
 */
data class UploadToken(@SerializedName("bucket") private val bucket: String,
                       @SerializedName("bucket_url") val bucket_url: String,
                       @SerializedName("internal_upload_url") private val internal_upload_url: String,
                       @SerializedName("tokens") val tokens: List<TokensBean>,
                       @SerializedName("upload_url") private val upload_url: String)

/*
 * Holds a popup-style payload read with Gson, where @SerializedName maps JSON keys such as
 * image_url to imageUrl.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with no default.
 */
data class Payload(
    @SerializedName("desc") val desc: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("image_base64") val imageBase64: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("type") val type: Int?,
    @SerializedName("url") val url: String?
)

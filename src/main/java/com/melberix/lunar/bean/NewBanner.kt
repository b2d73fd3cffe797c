/*
 * Gson maps each JSON key to the same-named property. A key missing from the JSON leaves its field
 * at its null default.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * starTime is kept as a raw String and is never parsed here.
 */
data class NewBanner(
    @SerializedName("resourceUrl")
    val resourceUrl: String? = null,
    @SerializedName("router")
    val router: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("videoUrl")
    val videoUrl: String? = null,
    @SerializedName("starTime")
    val starTime: String? = null,
    @SerializedName("id")
    val id: String? = null
)

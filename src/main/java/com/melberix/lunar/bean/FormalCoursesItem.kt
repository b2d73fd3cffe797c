/*
 * Immutable course entry read through Gson, each property bound to the JSON key of its own name.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class FormalCoursesItem(
    @SerializedName("resourceUrl") val resourceUrl: String? = null,
    @SerializedName("router") val router: String? = null,
    @SerializedName("type") val type: Int = 0,
    @SerializedName("videoUrl") val videoUrl: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = ""
)

/*
 * Describes one step with an id, a name, an integer type and optional H5 or nemo details, mapped
 * to JSON keys by Gson.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class Step(
    @SerializedName("h5Detail")
    val H5Detail: H5Detail? = null,
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("nemoDetail")
    val nemoDetail: NemoDetail? = null,
    @SerializedName("type")
    val type: Int = 0
)

/*
 * Gson model of a titled works list, whose tag and moreUrl fields map by their own names.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class NewWorks(
    @SerializedName("items")
    val worksItems: List<WorksItem>? = null,
    @SerializedName("title")
    val title: String? = null,
    val tag: String? = null,
    val moreUrl: String? = null
)

/*
 * Carries one award entry's name, router, title and image URL, each nullable and mapped to a JSON
 * key by Gson.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class StudentAwardsInfoItem(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("router")
    val router: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("imgUrl")
    val imgUrl: String? = null
)

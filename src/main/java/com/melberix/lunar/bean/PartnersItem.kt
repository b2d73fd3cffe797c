/*
 * Gson model of one partner entry: a name and an image URL, both nullable.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class PartnersItem(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("imgUrl")
    val imgUrl: String? = null
)

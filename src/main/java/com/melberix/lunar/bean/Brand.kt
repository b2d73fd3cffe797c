/*
 * Gson reads the JSON keys items and title; both fields default to null.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class Brand(@SerializedName("items") val brandItems: List<BrandsItem>? = null, @SerializedName("title") val title: String? = null)

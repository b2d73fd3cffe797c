/*
 * Gson fills list from the JSON key data, alongside the count num.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class FreeCourse(
    @SerializedName("data") val list: List<Data>?,
    @SerializedName("num") val num: Int? = 0
)

/*
 * A titled group of works, read from the JSON keys items and title.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class Works(
            @SerializedName("items") val worksItems: List<WorksItem> ?= null,
            @SerializedName("title") val title : String ?= null)

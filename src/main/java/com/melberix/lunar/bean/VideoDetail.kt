/*
 * Gson-mapped pair of a video's check status string and its url.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class VideoDetail(
        @SerializedName("checkStatus")
        val checkStatus: String = "",
        @SerializedName("url")
        val url: String = "")

/*
 * Gson fills url from the JSON "url" key; it defaults to an empty string.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class StudyReportDetail(
    @SerializedName("url")
    val url: String = ""
)

package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * H5跳转路由
 */
data class H5Detail(
    @SerializedName("url")
    val url: String = ""
)

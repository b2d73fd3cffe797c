package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

//Nemo 作品数据
data class NemoDetail(
    @SerializedName("bcmUrl")
    val bcmUrl: String = "",
    @SerializedName("taskType")
    val taskType: Int = 0,
    @SerializedName("taskUrl")
    val taskUrl: String = "",
    @SerializedName("bcmVersion")
    val bcmVersion: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("vid")
    val vid: String? = null,
    @SerializedName("useAliVod")
    val useAliVod: Boolean = false,
    @SerializedName("name")
    val name: String = "",
    val encryptUrl:Boolean? = false
)

package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * 旧课程中互动视频环节的数据：互动视频配置地址（path 也用作本地记录的键）、作品与进度。
 */
data class InteractiveVideo(
    @SerializedName("bcmUrl")
    val bcmUrl: String = "",
    @SerializedName("bcmName")
    val bcmName: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("toolType")
    val toolType: Int = 0,
    @SerializedName("path")
    val path: String = "",
    @SerializedName("processRecord")
    val processRecord: String? = null
)

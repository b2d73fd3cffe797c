package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * banner数据
 */
data class Banner(

    /**
     * 封面图片
     */
    @SerializedName("resourceUrl")
    val resourceUrl: String? = null,

    /**
     * 跳转 url
     */
    @SerializedName("router")
    val router: String? = null,

    /**
     * 跳转 type
     */
    @SerializedName("type")
    val type: Int = 0,

    /**
     * 标题
     */
    @SerializedName("title")
    val title: String? = null,

    /**
     * 视频地址
     */
    @SerializedName("videoUrl")
    val videoUrl: String? = null,

    /**
     * 曝光 id
     */
    @SerializedName("id")
    val exposeId: String? = null,

    /**
     * 最大点击次数
     */
    @SerializedName("clickTimes")
    val maxClickTimes: Int = 0,

    /**
     * 最大曝光次数
     */
    @SerializedName("exposureTimes")
    val maxExposureTimes: Int = 0

)

/*
 * Describes one graphical item as a Gson-mapped value: each property is bound through
 * @SerializedName to a JSON key spelled the same as the property, and strings such as imgUrl,
 * router, countDownTime and tagColor are kept exactly as received, with no parsing or checking
 * here.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * Only id must be passed when constructing in Kotlin; the other fourteen fields are nullable and
 * default to null, so callers must handle a missing price, title, router and the rest.
 */
data class Graph(

    /**
     * 标识符
     */
    @SerializedName("id")
    val id: String,

    /**
     * 属性
     */
    @SerializedName("attribute")
    val attribute: Int? = null,

    /**
     * 按钮文字
     */
    @SerializedName("buttonText")
    val buttonText: String? = null,

    /**
     * 按钮类型
     */
    @SerializedName("buttonType")
    val buttonType: Int? = null,

    /**
     * 倒计时
     */
    @SerializedName("countDownTime")
    val countDownTime: String? = null,

    /**
     * 图片链接
     */
    @SerializedName("imgUrl")
    val imgUrl: String? = null,

    /**
     * 价格
     */
    @SerializedName("price")
    val price: Int? = null,

    /**
     * 价格描述
     */
    @SerializedName("priceDesc")
    val priceDesc: String? = null,

    /**
     * 前缀，可为空
     */
    @SerializedName("pricePrefix")
    val pricePrefix: String? = null,

    /**
     * 后缀，可为空
     */
    @SerializedName("priceSuffix")
    val priceSuffix: String? = null,

    /**
     * 价格类型
     */
    @SerializedName("priceType")
    val priceType: Int? = null,

    /**
     * 路由链接
     */
    @SerializedName("router")
    val router: String? = null,

    /**
     * 标签
     */
    @SerializedName("tag")
    val tag: String? = null,

    /**
     * 标签颜色
     */
    @SerializedName("tagColor")
    val tagColor: String? = null,

    /**
     * 标题
     */
    @SerializedName("title")
    val title: String? = null
)

package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

//首页合作企业
data class Partners(
    @SerializedName("items")
    val partnersItems: List<PartnersItem>? = null,
    @SerializedName("title")
    val title: String? = null,
    val moreUrl: String? = null
)

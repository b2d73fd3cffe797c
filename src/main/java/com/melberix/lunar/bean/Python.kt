/*
 * Holds one item read from JSON by Gson. @field:SerializedName puts each JSON key on the backing
 * field, so the keys stay fixed even if a Kotlin property is renamed.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * Only id has no default, so Kotlin callers must pass it. There is no no-arg constructor, so Gson
 * builds instances without running this one, and neither these null defaults nor the non-null id
 * are applied to parsed data.
 */
data class Python(

        @field:SerializedName("id")
        val id: String,

        @field:SerializedName("attribute")
        val attribute: Int? = null,

        @field:SerializedName("buttonText")
        val buttonText: String? = null,

        @field:SerializedName("buttonType")
        val buttonType: Int? = null,

        @field:SerializedName("countDownTime")
        val countDownTime: String? = null,

        @field:SerializedName("imgUrl")
        val imgUrl: String? = null,

        @field:SerializedName("price")
        val price: Int? = null,

        @field:SerializedName("priceDesc")
        val priceDesc: String? = null,

        @field:SerializedName("pricePrefix")
        val pricePrefix: String? = null,

        @field:SerializedName("priceSuffix")
        val priceSuffix: String? = null,

        @field:SerializedName("priceType")
        val priceType: Int? = null,

        @field:SerializedName("router")
        val router: String? = null,

        @field:SerializedName("tag")
        val tag: String? = null,

        @field:SerializedName("tagColor")
        val tagColor: String? = null,

        @field:SerializedName("title")
        val title: String? = null
)

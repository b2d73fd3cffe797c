/*
 * One Gson-mapped entry of a Brand list; each JSON key matches its property name.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * type is the only non-null field and is 0 when it is not given.
 */
data class BrandsItem(@SerializedName("resourceUrl") val resourceUrl: String? = null, @SerializedName("router") val router: String? = null,
                      @SerializedName("type") val type: Int = 0, @SerializedName("title") val title: String? = null,
                      @SerializedName("videoUrl") val videoUrl: String? = null, @SerializedName("id") val id: String? = null)

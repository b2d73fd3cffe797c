/*
 * One work entry mapped from JSON, with author details, media links, tags, like counts and a
 * player URL.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * Several properties take names other than their JSON keys, such as resourceUrl to workImageUrl
 * and workPlayerUrl to bcmUrl; userLike and likeCount have no annotation, so Gson matches them by
 * property name. Every parameter has a default, so Kotlin also emits a no-argument constructor.
 */
data class WorksItem(@SerializedName("authorAvatarUrl") val authorAvatarUrl: String?     =null,
                     @SerializedName("authorNickName") val authorNickName: String?     =null,
                     @SerializedName("resourceUrl") val workImageUrl: String?     =null,
                     @SerializedName("router") val router: String?             =null,
                     @SerializedName("title") val workName: String?     =null,
                     @SerializedName("type") val workType: Int                =0,
                     @SerializedName("workTags") val workTags: List<String>?        =null,
                     @SerializedName("videoUrl") val workVideoUrl: String?     =null,
                     @SerializedName("id") val id: String?     =null,
                     @SerializedName("workId") val workId        : String?     =null,
                     @SerializedName("starTime") val starTime: Long?     =null,
                     val userLike : Int?  = 0,
                     val likeCount: Int?  = 0,
                     @SerializedName("workPlayerUrl") val bcmUrl: String? = ""
)

package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * 通用课程
 * 课包详情课程详情项
 * @property stepList List<Step>?
 * @property interactiveVideo InteractiveVideo?
 * @property type Int
 * @constructor
 */
data class NormalDetail(
        @SerializedName("interactiveVideo")
        val interactiveVideo: InteractiveVideo? = null,
        @SerializedName("stepList")
        val stepList: List<Step>? = null,
        @SerializedName("type")
        val type: Int = 0
)

/*
 * Gson model for a response that lists assistants and carries a help status, token and apply id.
 * Every field has a default, so any of them may be missing from the JSON.
 */
package com.melberix.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

data class AssistInfosBean(
    @SerializedName("assistant_info_list")
    val assistantInfoList: List<AssistantInfoBean>? = null,

    @SerializedName("help_status")
    private val helpStatus: Int = 0,

    @SerializedName("token")
    val token: String? = null,

    @SerializedName("apply_id")
    val applyId: String? = null
)

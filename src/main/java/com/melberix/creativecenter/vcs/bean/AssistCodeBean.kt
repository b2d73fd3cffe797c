/*
 * Gson model holding a single optional token, which stays null when absent.
 */
package com.melberix.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

data class AssistCodeBean(

    @SerializedName(value = "token")
    val token: String? = null
)

/*
 * Gson model for recovery data: an optional work URL and a private bcm version string.
 */
package com.melberix.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

data class RecoverInfoBean(

    @SerializedName(value = "bcm_version")
    private val bcmVersion: String? = null,

    @SerializedName(value = "work_url")
    val workUrl: String? = null
)

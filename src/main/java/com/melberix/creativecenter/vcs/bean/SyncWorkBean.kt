/*
 * Gson payload for syncing a work, carrying a required help id, work id and work URL.
 */
package com.melberix.creativecenter.vcs.bean

import com.melberix.creativecenter.CreativeCenterUtils
import com.google.gson.annotations.SerializedName

/**
 * When bcmVersion is not passed, it is read from CreativeCenterUtils each time an instance is
 * built.
 */
data class SyncWorkBean(
    @SerializedName("help_id")
    private val id: Long,

    @SerializedName("work_id")
    private val workId: Long,

    @SerializedName("work_url")
    private val workUrl: String,

    @SerializedName("bcm_version")
    private val bcmVersion: String = CreativeCenterUtils.getInstance()
        .bcmVersion
)

/*
 * Gson payload that pairs a work id with an assist id, written out as work_id and assist_id.
 */
package com.melberix.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

data class ApplyWorkBean(
    @SerializedName(value = "work_id")
    private val workId: Long,

    @SerializedName(value = "assist_id")
    private val assistId: Long
)

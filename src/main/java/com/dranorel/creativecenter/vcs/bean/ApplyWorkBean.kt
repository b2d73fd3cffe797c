/*
 * Carries a work id and an assist id, which Gson writes as work_id and assist_id.
 */
package com.dranorel.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

data class ApplyWorkBean(@SerializedName("work_id") private val workId: Long,
                         @SerializedName("assist_id") private val assistId: Long)

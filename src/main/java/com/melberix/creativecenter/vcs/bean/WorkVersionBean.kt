/*
 * Gson model pairing a work id with an ArrayList of AssistorVersionBean entries.
 */
package com.melberix.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

data class WorkVersionBean(
    @SerializedName("assist_work_list")
    val assistWorkList: ArrayList<AssistorVersionBean>,

    @SerializedName("work_id")
    private val workId: String
)

/*
 * Gson model pairing an assistant id with its upload version, which can be changed later.
 */
package com.melberix.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

data class AssistorVersionBean(
    @SerializedName("id")
    val id: String,

    @SerializedName("upload_version")
    var uploadVersion: Int
)

/*
 * Gson model for one assistant's uploaded copy of a work, with its version, owner and work URL. It
 * also has two mutable flags, isSelected and hasUpdate, that carry no SerializedName.
 * toAssistorVersionBean reduces an entry to an id and version pair.
 */
package com.melberix.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

data class AssistantInfoBean(
    @SerializedName("bcm_version")
    val bcmVersion: String? = null,

    @SerializedName("head_url")
    val headUrl: String? = null,

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("update_time")
    val updateTime: Long = 0L,

    @SerializedName("upload_version")
    val uploadVersion: Int = 0,

    @SerializedName("user_name")
    val userName: String? = null,

    @SerializedName("work_url")
    val workUrl: String? = null,

    @SerializedName("token")
    private val token: String? = null,

    var isSelected: Boolean = false,

    var hasUpdate: Boolean = false
){
    /**
     * Throws a NullPointerException when id is null. Otherwise it copies id and uploadVersion, so
     * id "7" with version 3 gives AssistorVersionBean("7", 3).
     */
    fun toAssistorVersionBean() = AssistorVersionBean(id!!, uploadVersion)
}

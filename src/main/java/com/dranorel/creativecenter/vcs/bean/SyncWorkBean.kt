/*
 * Carries a help id, work id and work url for Gson to write as help_id, work_id and work_url,
 * together with bcm_version. Every field is private, and only equals, hashCode and toString read
 * them here.
 */
package com.dranorel.creativecenter.vcs.bean

import com.dranorel.creativecenter.RobotCreativeCenterUtils
import com.google.gson.annotations.SerializedName

class SyncWorkBean(
        @SerializedName("help_id") private val id: Long,
        @SerializedName("work_id") private val workId: Long,
        @SerializedName("work_url") private val workUrl: String,
        @SerializedName("bcm_version") private val bcmVersion: String = RobotCreativeCenterUtils.getInstance().bcmVersion
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncWorkBean) return false

        if (id != other.id) return false
        if (workId != other.workId) return false
        if (workUrl != other.workUrl) return false
        if (bcmVersion != other.bcmVersion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + workId.hashCode()
        result = 31 * result + workUrl.hashCode()
        result = 31 * result + bcmVersion.hashCode()
        return result
    }

    override fun toString(): String {
        return "SyncWorkBean(id=$id, workId=$workId, workUrl=$workUrl, bcmVersion=$bcmVersion)"
    }
}

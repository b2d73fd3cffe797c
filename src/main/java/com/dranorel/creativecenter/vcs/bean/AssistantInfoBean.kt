/*
 * Describes one assistant entry that Gson fills from JSON. isSelected and hasUpdate have no
 * SerializedName, so Gson maps them by their Kotlin names. toAssistorVersionBean reduces an entry
 * to its id and upload version, the form that WorkVersionBean lists. Equality and hashing also
 * cover both public flags, so toggling isSelected changes an entry's equality and hash.
 */
package com.dranorel.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

class AssistantInfoBean {
    @SerializedName("bcm_version")
    lateinit var bcmVersion: String
        private set

    @SerializedName("head_url")
    lateinit var headUrl : String
        private set

    @SerializedName("id")
    lateinit var id : String
        private set

    @SerializedName("update_time")
    var updateTime : Long = 0
        private set

    @SerializedName("upload_version")
    var uploadVersion : Int = 0
        private set

    @SerializedName("user_name")
    lateinit var userName: String
        private set

    @SerializedName("work_url")
    lateinit var workUrl: String
        private set

    @SerializedName("token")
    private lateinit var token: String

    var isSelected : Boolean = false

    var hasUpdate = false

    /**
     * Builds a new AssistorVersionBean from id and uploadVersion only and drops every other field,
     * so an entry with id "a" and uploadVersion 3 becomes AssistorVersionBean("a", 3).
     */
    fun toAssistorVersionBean(): AssistorVersionBean {
        return AssistorVersionBean(id, uploadVersion)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssistantInfoBean) return false

        if (bcmVersion != other.bcmVersion) return false
        if (headUrl != other.headUrl) return false
        if (id != other.id) return false
        if (updateTime != other.updateTime) return false
        if (uploadVersion != other.uploadVersion) return false
        if (userName != other.userName) return false
        if (workUrl != other.workUrl) return false
        if (token != other.token) return false
        if (isSelected != other.isSelected) return false
        if (hasUpdate != other.hasUpdate) return false

        return true
    }

    /**
     * Mixes the fields in the same order as equals, using multiplier 31. Booleans add 1 or 0, and
     * the Long updateTime contributes its own hashCode. isSelected and hasUpdate are mutable, so
     * they should stay unchanged while the entry sits in a hash-based set or is used as a map key.
     * Every lateinit field is read, so calling this before Gson sets them throws
     * UninitializedPropertyAccessException.
     */
    override fun hashCode(): Int {
        var result = bcmVersion.hashCode()
        result = 31 * result + headUrl.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + uploadVersion
        result = 31 * result + userName.hashCode()
        result = 31 * result + workUrl.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + if (isSelected) 1 else 0
        result = 31 * result + if (hasUpdate) 1 else 0
        return result
    }

    override fun toString(): String {
        return "AssistantInfoBean(bcmVersion=$bcmVersion, headUrl=$headUrl, id=$id, updateTime=$updateTime, uploadVersion=$uploadVersion, userName=$userName, workUrl=$workUrl, token=$token, isSelected=$isSelected, hasUpdate=$hasUpdate)"
    }
}

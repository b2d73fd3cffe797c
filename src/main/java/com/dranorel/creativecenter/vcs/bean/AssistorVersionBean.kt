/*
 * Pairs an assistant id with an upload version, which Gson writes as id and upload_version.
 * WorkVersionBean holds a list of these.
 */
package com.dranorel.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

class AssistorVersionBean(
    @SerializedName("id")val id:String,
        @SerializedName("upload_version")var uploadVersion: Int
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssistorVersionBean) return false

        if (id != other.id) return false
        if (uploadVersion != other.uploadVersion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + uploadVersion
        return result
    }

    override fun toString(): String {
        return "AssistorVersionBean(id=$id, uploadVersion=$uploadVersion)"
    }
}

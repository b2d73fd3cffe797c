/*
 * Holds the bcm_version and work_url values that Gson reads from JSON. Outside code can read only
 * workUrl. bcmVersion is private but still counts in equals, hashCode and toString.
 */
package com.dranorel.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

class RecoverInfoBean {
    @SerializedName("bcm_version")
    private lateinit var bcmVersion: String
    @SerializedName("work_url")
    lateinit var workUrl: String
        private set


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecoverInfoBean) return false

        if (bcmVersion != other.bcmVersion) return false
        if (workUrl != other.workUrl) return false

        return true
    }

    /**
     * Both fields are lateinit, so hashing or comparing before Gson sets them throws
     * UninitializedPropertyAccessException.
     */
    override fun hashCode(): Int {
        var result = bcmVersion.hashCode()
        result = 31 * result + workUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecoverInfoBean(bcmVersion=$bcmVersion, workUrl=$workUrl)"
    }
}

/*
 * Gson fills this bean by reflection from the keys assistant_info_list, help_status, token and
 * apply_id. The setters are private, so outside code can only read the values. Equality, hashing
 * and toString cover all four fields.
 */
package com.dranorel.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

class AssistInfosBean {
    @SerializedName("assistant_info_list")
    lateinit var assistantInfoList : List<AssistantInfoBean>
        private set
    @SerializedName("help_status")
    private var helpStatus = 0
    @SerializedName("token")
    lateinit var token :String
        private set
    @SerializedName("apply_id")
    lateinit var applyId: String
        private set


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssistInfosBean) return false

        if (assistantInfoList != other.assistantInfoList) return false
        if (helpStatus != other.helpStatus) return false
        if (token != other.token) return false
        if (applyId != other.applyId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = assistantInfoList.hashCode()
        result = 31 * result + helpStatus
        result = 31 * result + token.hashCode()
        result = 31 * result + applyId.hashCode()
        return result
    }

    override fun toString(): String {
        return "AssistInfosBean(assistantInfoList=$assistantInfoList, helpStatus=$helpStatus, token=$token, applyId=$applyId)"
    }
}

/*
 * Groups the AssistorVersionBean entries of one work under its id, which Gson writes as
 * assist_work_list and work_id.
 */
package com.dranorel.creativecenter.vcs.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class WorkVersionBean(
        @SerializedName("assist_work_list")val assistWorkList:ArrayList<AssistorVersionBean>,
        @SerializedName("work_id")private val workId:String
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkVersionBean) return false

        // ArrayList equality compares elements pairwise in order, so the same entries in a
        // different order make two beans unequal.
        if (assistWorkList != other.assistWorkList) return false
        if (workId != other.workId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = assistWorkList.hashCode()
        result = 31 * result + workId.hashCode()
        return result
    }

    override fun toString(): String {
        return "WorkVersionBean(assistWorkList=$assistWorkList, workId=$workId)"
    }
}

/*
 * Holds the url, id and name returned for a saved work, all nullable and readable from outside,
 * with value equality, hashing and text over all three.
 */
package com.melberix.toolssdk.model.dsbridge.cpp

class SaveWorkResult {
    val work_url: String? = null
    val work_id: String? = null
    val work_name: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SaveWorkResult) return false

        if (work_url != other.work_url) return false
        if (work_id != other.work_id) return false
        if (work_name != other.work_name) return false

        return true
    }

    /**
     * Fields fold as work_url, work_id, work_name, and each null adds 0.
     */
    override fun hashCode(): Int {
        var result = work_url?.hashCode() ?: 0
        result = 31 * result + (work_id?.hashCode() ?: 0)
        result = 31 * result + (work_name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SaveWorkResult(work_url=$work_url, work_id=$work_id, work_name=$work_name)"
    }
}

/*
 * Carries the id, name and source label of a work to save as nullable constructor values, with
 * value equality, hashing and text over all three of them.
 */
package com.melberix.toolssdk.model.dsbridge.cpp

class SaveWorkParams constructor(
    private val work_id: String?,
    private val work_name: String?,
    private val work_source_label: Int?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SaveWorkParams) return false

        if (work_id != other.work_id) return false
        if (work_name != other.work_name) return false
        if (work_source_label != other.work_source_label) return false

        return true
    }

    /**
     * Nulls add 0, so an all-null instance hashes to 0. For example, setting only
     * work_source_label to 5 gives 0, then 0, then 5.
     */
    override fun hashCode(): Int {
        var result = work_id?.hashCode() ?: 0
        result = 31 * result + (work_name?.hashCode() ?: 0)
        result = 31 * result + (work_source_label?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SaveWorkParams(work_id=$work_id, work_name=$work_name, work_source_label=$work_source_label)"
    }
}

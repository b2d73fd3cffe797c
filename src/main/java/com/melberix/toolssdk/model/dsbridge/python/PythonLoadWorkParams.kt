/*
 * Holds a work's id, url and name privately and gives them value semantics by hand, so equal
 * fields mean equal objects and equal hashes.
 */
package com.melberix.toolssdk.model.dsbridge.python

class PythonLoadWorkParams(
    /**
     * 作品id
     */
    private val work_id: String?,

    /**
     * 作品的url
     */
    private val work_url: String?,

    /**
     * 作品名称
     */
    private val work_name: String?,

    ) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PythonLoadWorkParams) return false

        // Null matches null here, so two instances with all fields null are equal.
        if (work_id != other.work_id) return false
        if (work_url != other.work_url) return false
        if (work_name != other.work_name) return false

        return true
    }

    /**
     * A null field hashes as 0 and each later step multiplies by 31, so three null fields give 0.
     */
    override fun hashCode(): Int {
        var result = work_id?.hashCode() ?: 0
        result = 31 * result + (work_url?.hashCode() ?: 0)
        result = 31 * result + (work_name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PythonLoadWorkParams(work_id=$work_id, work_url=$work_url, work_name=$work_name)"
    }
}

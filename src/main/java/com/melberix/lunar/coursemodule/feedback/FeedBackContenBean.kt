/*
 * Holds the optional course, link, step and miaoCode values that locate where feedback was raised,
 * with value equality over all seven fields; FeedbackDialog reads them to build the bracketed
 * context part of a submitted label.
 */
package com.melberix.lunar.coursemodule.feedback

class FeedBackContenBean(
    val courseName: String? = null,
    val courseId: String? = null,
    val linkName: String? = null,
    val linkId: String? = null,
    val stepName: String? = null,
    val stepId: String? = null,
    val miaoCode: String? = null
) {
    /**
     * Two beans are equal only when each of the seven nullable fields matches, with null matching
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedBackContenBean) return false

        if (courseName != other.courseName) return false
        if (courseId != other.courseId) return false
        if (linkName != other.linkName) return false
        if (linkId != other.linkId) return false
        if (stepName != other.stepName) return false
        if (stepId != other.stepId) return false
        if (miaoCode != other.miaoCode) return false

        return true
    }

    /**
     * Folds the fields in declaration order with factor 31, counting a null field as 0, so equal
     * beans share a hash; an all-null bean hashes to 0.
     */
    override fun hashCode(): Int {
        var result = courseName?.hashCode() ?: 0
        result = 31 * result + (courseId?.hashCode() ?: 0)
        result = 31 * result + (linkName?.hashCode() ?: 0)
        result = 31 * result + (linkId?.hashCode() ?: 0)
        result = 31 * result + (stepName?.hashCode() ?: 0)
        result = 31 * result + (stepId?.hashCode() ?: 0)
        result = 31 * result + (miaoCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FeedBackContenBean(courseName=$courseName, courseId=$courseId, linkName=$linkName, linkId=$linkId, stepName=$stepName, stepId=$stepId, miaoCode=$miaoCode)"
    }
}

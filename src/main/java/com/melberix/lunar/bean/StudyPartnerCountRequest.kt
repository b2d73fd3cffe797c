/*
 * Carries term, course and link IDs, a step ID and a result flag, plus two optional Boolean flags.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

/**
 * termId, courseId, linkId and result have no defaults and must always be passed.
 */
data class StudyPartnerCountRequest(
    @SerializedName("termId")
    val termId: Long,
    @SerializedName("courseId")
    val courseId: Long,
    @SerializedName("linkId")
    val linkId: Long,
    @SerializedName("stepId")
    val stepId: String = "",
    @SerializedName("result")
    val result: Boolean,
    @SerializedName("isMatchError")
    val isMatchError: Boolean? = null,
    @SerializedName("isCheckNoResult")
    val isCheckNoResult: Boolean? = null,
)

package com.melberix.lunar.bean

/**
 * 学伴检查结果上报：课程、是否检查通过、检查内容、参数是否正确、环节（教案）、步骤与学期。
 */
data class StudyPartnerRecordReq(
    val courseId: Long?,
    val totalResult: Boolean?,
    val classContent: List<String>?,
    val isParamError: Boolean?,
    val teachPlanId: Long?,
    val stepId: String?,
    val termId: Long?,
    val callLabel: String? = null,
    val isEmptyRegExp: Boolean? = null
)

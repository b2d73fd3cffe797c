/*
 * Carries one stay-time report for a research step, identified by term, course, task and step ids.
 */
package com.melberix.lunar.coursemodule.utils.reportdata

data class ReportStepStayTimeBean(
    private val termId: Number = 0, //学期id
    private val courseId: Number = 0, //课程id
    private val linkId: Number = 0, //研究任务id
    private val stepId: String? = "", //研究步骤时间节点id
    private val studyTime: Number = 0, //停留时长
)

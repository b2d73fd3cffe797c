/*
 * Identifies one second-level research step for cached step reporting. Equality compares all four
 * ids, and the string form joins them with no separators.
 */
package com.melberix.lunar.coursemodule.utils.reportdata

/*
    二级界面步骤上报的缓存 key 类
 */
data class StepKey(
    val termId: Long = 0L, //学期id
    val courseId: Long = 0L, //课程id
    val linkId: Long = 0L, //研究任务id
    val stepId: String? = "", //研究步骤时间节点id
) {
    override fun equals(other: Any?): Boolean {
        return (other is StepKey
                && other.termId == termId
                && other.courseId == courseId
                && other.linkId == linkId
                && other.stepId == stepId)
    }

    override fun toString(): String {
        return "$termId$courseId$linkId$stepId"
    }
}

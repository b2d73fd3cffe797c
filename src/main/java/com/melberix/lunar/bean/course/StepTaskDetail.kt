package com.melberix.lunar.bean.course

/**
 * Python 步骤的任务说明。
 */
data class StepTaskDetail(val title: String? = null, val content: String? = null)

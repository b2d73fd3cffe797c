package com.melberix.lunar.coursemodule.utils.tasktip

/**
 * AI 步骤的提示任务回调：inClick 为 true 表示由点击提示按钮触发
 */
interface ITaskTip {
    fun onTask(inClick: Boolean?) {}
}

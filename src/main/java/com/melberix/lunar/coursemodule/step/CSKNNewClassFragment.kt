package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.view.ToolsWebView

/**
 * 新版 KN 课的编辑步骤：沿用 KN 步骤页；工作流、无操作提示和数据采集通过 [StepData] 读取当前步骤。
 */
class CSKNNewClassFragment : CSKNFragment() {

    /**
     * 当前步骤的数据快照。haveXb：步骤配置了学伴；isStepShowInFront：步骤正在前台显示。
     */
    data class StepData(
        val termId: Long,
        val courseId: Long?,
        val linkId: Long?,
        val stepId: String,
        val toolsWebView: ToolsWebView?,
        val ruleUrl: String?,
        val ruleList: List<Any>?,
        val haveXb: Boolean,
        val isStepShowInFront: Boolean
    )
}

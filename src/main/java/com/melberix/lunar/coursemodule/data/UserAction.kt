/*
 * Pairs each user operation that can start a check or report with its fixed report label.
 */
package com.melberix.lunar.coursemodule.data

/**
 * 触发积木检查/作品上报的用户操作；desc 是上报里的操作名（如 "点击学伴"）
 */
enum class UserAction(val desc: String) {
    ClickPartner("点击学伴"),
    SubmitWork("提交作品"),
    Save("保存"),
    Run("运行"),
    QuickQuestion("快捷提问"),
    CompleteStep("完成创作步骤"),
    SubmitHomework("提交作业")
}

package com.melberix.lunar.assist.mInterface

/**
 * 助手弹窗内容：AssistWindow 放入弹窗时先告知所在方位，再通知显示
 */
interface IAssistPopInterface {
    /** 弹窗显示 */
    fun onViewShow()

    /** 助手方位变化（AssistWindow 的 assisLocationType） */
    fun onViewLoactionChange(type: Int)
}

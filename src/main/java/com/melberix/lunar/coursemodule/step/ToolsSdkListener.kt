package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.view.ToolsWebView

/**
 * 工具SDK的基础事件
 */
interface ToolsSdkListener {

    /**
     * 工具sdk加载完成
     * @param toolsView ToolsWebView 工具的唯一容器控件
     */
    fun onToolLoadFinish(toolsView: ToolsWebView)

    /**
     * 工具sdk加载失败
     */
    fun onToolLoadFailed()

    /**
     * 工具sdk的事件分发专用 [ToolsEvent] 中包含事件枚举和传回类容
     */
    fun onSessionEvent(sessionEvent: ToolsEvent)
}

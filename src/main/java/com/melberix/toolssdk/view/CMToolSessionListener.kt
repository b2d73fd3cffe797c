package com.melberix.toolssdk.view

import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent

/**
 * 工具会话监听器
 */
interface CMToolSessionListener {
    /**
     * 工具会话建立
     */
    fun toolLoadDidStart()

    /**
     * 错误导致工具无法加载
     *
     * @param error
     * @param isFatal 导致失败的异常
     */
    fun toolLoadDidFail(error: IResult<ToolsError>, isFatal: Exception? = null)

    /**
     * 工具加载完成
     */
    fun toolLoadDidFinish()

    /**
     * 工具事件
     *
     * @param event
     */
    fun toolSessionEvent(event: ToolsEvent)
}

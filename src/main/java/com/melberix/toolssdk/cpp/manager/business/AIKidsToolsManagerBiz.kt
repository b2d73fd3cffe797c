/*
 * Answers AI-Kids session calls when no AI service is set up: startSocketConnect logs and reports
 * failure with ERROR_NO_SERVICE, and the other calls log, report that error or do nothing.
 */
package com.melberix.toolssdk.cpp.manager.business

import com.melberix.toolssdk.utils.ExtLog

/**
 * AI-Kids 的实时会话(socket、录音流、播放流). 没有可连接的 AI 服务时, 连接请求回报失败, 其余操作不生效
 */
abstract class AIKidsToolsManagerBiz : CppToolsManagerWork() {
    private var socketConnected = false

    override fun startSocketConnect(callback: (success: Boolean?, errorType: Int?, data: Any?) -> Unit) {
        ExtLog.dAIKids("AI会话连接: 未配置AI服务")
        socketConnected = false
        callback(false, ERROR_NO_SERVICE, null)
    }

    override fun stopSocketConnect(isRelease: Boolean) {
        socketConnected = false
    }

    override fun startRecordStream(type: Long?, callback: (error: Int?) -> Unit) {
        // Null means no error; since no method here sets socketConnected to true, this passes
        // ERROR_NO_SERVICE.
        callback(if (socketConnected) null else ERROR_NO_SERVICE)
    }

    override fun stopRecordStream(drop: Boolean) {}

    override fun startPlayerStream(reset: Boolean) {}

    override fun stopPlayerStream() {}

    override fun sendAICommonEvent(event: Any?) {
        ExtLog.dAIKids("AI会话未连接, 丢弃事件: $event")
    }

    override fun startAISystemAsk() {}

    companion object {
        const val ERROR_NO_SERVICE = -1
    }
}

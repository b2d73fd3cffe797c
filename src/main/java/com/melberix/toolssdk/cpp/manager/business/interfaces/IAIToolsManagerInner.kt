/*
 * Declares AI controls for a socket connection, record and player streams, common events and a
 * system ask; starting the socket and starting recording report their outcomes through callbacks.
 */
package com.melberix.toolssdk.cpp.manager.business.interfaces

interface IAIToolsManagerInner {
    /** ai - 启动socket */
    fun startSocketConnect(callback: (success: Boolean?, errorType: Int?, data: Any?) -> Unit)
    fun stopSocketConnect(isRelease: Boolean)
    /** ai - 管理录音 */
    fun startRecordStream(type: Long?, callback: (error: Int?) -> Unit)
    fun stopRecordStream(drop: Boolean)
    /** ai - 管理播报 */
    fun startPlayerStream(reset: Boolean)
    fun stopPlayerStream()

    /** ai - 触发一个ai的通用事件 */
    fun sendAICommonEvent(event: Any?)

    fun startAISystemAsk()
}

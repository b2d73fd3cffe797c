/*
 * Holds string event names exchanged with the web side. Only SIDEBAR_BUTTON_CLICK is readable
 * outside this object.
 */
package com.melberix.toolssdk.cpp.consts

object ConstCppEvent {
    /**
     * web开始加载
     */
    private const val WEBVIEW_READY = "WEBVIEW_READY"

    /**
     * web作品运行结束
     */
    private const val WORK_PLAY_END = "WORK_PLAY_END"

    /**
     * web侧栏按钮点击
     */
    val SIDEBAR_BUTTON_CLICK = "SIDEBAR_BUTTON_CLICK"
    private const val EXECUTE_REGEXP_RESULT = "EXECUTE_REGEXP_RESULT"
    private const val EXECUTE_REGEXP_STATUS = "EXECUTE_REGEXP_STATUS"
    private const val XUE_BAN_SUBMIT_CONFIRM = "XUE_BAN_SUBMIT_CONFIRM"
}

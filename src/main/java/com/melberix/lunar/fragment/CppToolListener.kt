/*
 * Callbacks through which a host learns that a WoodWebView tool finished or failed to load, and
 * receives its ToolsEvent events.
 */
package com.melberix.lunar.fragment

import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.model.dsbridge.ToolsEvent

interface CppToolListener {

    fun onCppLoadFinish(webview: WoodWebView?)

    /**
     * @param code 当加载失败时，回传错误码
     */
    fun onCppLoadFailed(code: Int, desc: String)

    /**
     * 处理编程工具的业务事件，
     */
    fun onCppSessionEvent(event: ToolsEvent)

}

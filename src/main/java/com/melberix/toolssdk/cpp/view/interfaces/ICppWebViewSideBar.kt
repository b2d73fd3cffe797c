/*
 * Declares sidebar control on the page. WoodWebView routes both calls to the application JS
 * object, and the callback may be null.
 */
package com.melberix.toolssdk.cpp.view.interfaces

import com.melberix.toolssdk.model.dsbridge.cpp.SidebarButton
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

interface ICppWebViewSideBar {
    /**
     * 设置侧边栏按钮
     */
    fun setSidebarButtons(buttons: List<SidebarButton>, callback: ((CppWebReturnResult) -> Unit)?)


    /**
     * 获取某个侧边栏item 的位置
     */
    fun getSidebarButtonRect(id: String, callback: ((CppWebReturnResult) -> Unit)?)
}

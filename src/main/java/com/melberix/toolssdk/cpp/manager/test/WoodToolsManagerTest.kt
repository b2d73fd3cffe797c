/*
 * Holds debug switches for loading the WebView from a local host; both checks here return false,
 * so getTestLocalHost yields null.
 */
package com.melberix.toolssdk.cpp.manager.test

object WoodToolsManagerTest {

    //本地调试WebView host
    private var customLocalHost: String? = null

    /**
     * 读取用于调试的本地host
     */
    fun getTestLocalHost(): String? {
        // customLocalHost is read only when both checks pass.
        return if (isDebug() && enableTestLocalHost()) {
            customLocalHost
        } else {
            null
        }
    }

    // 是否使用本地host作为应用加载
    private fun enableTestLocalHost() = false

    /**
     * 是否为调试状态
     */
    fun isDebug(): Boolean {
        return false
    }

}

/*
 * After the base settings are applied, this swaps the "device" JavaScript object for the preload
 * version.
 */
package com.melberix.toolssdk.view.preload

import android.content.Context
import com.melberix.toolssdk.view.ToolsWebView

/**
 * 仅在预加载的时候使用
 */
internal class PreloadToolsWebView(context: Context) : ToolsWebView(context, null){

    override fun webViewSettingOver() {
        super.webViewSettingOver()
        // The existing object is removed first so that the name is bound only to
        // PreloadDeviceJsApi.
        dWebView.removeJavascriptObject("device")
        dWebView.addJavascriptObject(PreloadDeviceJsApi(), "device")
    }
}

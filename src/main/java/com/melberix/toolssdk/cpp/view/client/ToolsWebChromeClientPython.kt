/*
 * Lets a page's file input open a picker through the bound Fragment. onShowFileChooser keeps the
 * page's callback and starts the picker with REQUEST_FILE_CHOOSER; the host must forward its
 * onActivityResult here, which hands the picked URIs, or null on cancel, back to the page and
 * clears the callback.
 */
package com.melberix.toolssdk.cpp.view.client

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.melberix.toolssdk.utils.ExtLog

/**
 * Python 工具的 WebChromeClient: 网页 <input type=file> 选择文件时, 由绑定的 Fragment 打开系统选择器,
 * 结果经 onActivityResult 回给网页
 */
class ToolsWebChromeClientPython(context: Context) : ToolsWebChromeClientBase(context) {
    private var fragment: Fragment? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun bindFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    override fun onShowFileChooser(webView: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
        // Without an earlier bindFragment call, returns false and keeps no callback.
        val host = fragment ?: return false
        // Answers any earlier pending request with null before its callback is replaced, so that
        // page input is not left waiting.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        val intent = params?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        ExtLog.dPythonPhoto("网页选择文件")
        host.startActivityForResult(intent, REQUEST_FILE_CHOOSER)
        return true
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_FILE_CHOOSER) return
        filePathCallback?.onReceiveValue(if (resultCode == Activity.RESULT_OK) FileChooserParams.parseResult(resultCode, data) else null)
        filePathCallback = null
    }

    companion object {
        const val REQUEST_FILE_CHOOSER = 1101
    }
}

/*
 * Provides a WebChromeClient base for JavaScript dialogs, console messages, load progress and page
 * titles. Each of these overrides passes straight to the platform default, so a subclass can
 * override only the callbacks it needs and the rest keep default behaviour.
 */
package com.melberix.lunar.webview

import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

open class DsbrigeChromeV2  : WebChromeClient() {

    override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
    ): Boolean {
        return super.onJsConfirm(view, url, message, result)
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return super.onJsAlert(view, url, message, result)
    }

    override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
    ): Boolean {
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }


    /**
     * Progress arrives as a value from 0 to 100, and only the default handling runs on it.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)

    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
    }


}

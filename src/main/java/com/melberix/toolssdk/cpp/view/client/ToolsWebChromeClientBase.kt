/*
 * Abstract WebChromeClient base that keeps the passed Context in a private field.
 */
package com.melberix.toolssdk.cpp.view.client

import android.content.Context
import android.webkit.WebChromeClient

abstract class ToolsWebChromeClientBase(private val context: Context) : WebChromeClient() {

}

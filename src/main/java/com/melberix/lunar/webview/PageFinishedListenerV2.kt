/*
 * Declares a callback that receives one Boolean when a page finishes.
 */
package com.melberix.lunar.webview

interface PageFinishedListenerV2 {
    fun onPageFinished(boolean: Boolean)
}

/*
 * Declares an open subclass of GeneralWebPage with an empty companion object.
 */
package com.melberix.lunar.webview

open class TestWebPage : GeneralWebPage() {
    companion object
}

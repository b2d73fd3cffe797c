/*
 * Bridge layer for audio recording, exposing listener slots that outside code can set.
 */
package com.melberix.toolssdk.python.jsobjects

import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView

/**
 * Js录音相关
 */
abstract class PythonJsApiRecord(private val toolsWebView: ICppWebView) : PythonJsApiFile(toolsWebView) {
    var startAudioRecordListener: ((String) -> Unit)? = null
    /**
     * The listener receives a callback that it can invoke with a string result.
     */
    var stopAudioRecordListener: ((((String) -> Unit)) -> Unit)? = null
    var cancelAudioRecordListener: (() -> Unit)? = null

}

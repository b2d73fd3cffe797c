/*
 * Hands audio-record listeners to the Python JS object returned by the inherited
 * getPythonJsObject(); each setter only assigns a field on that object.
 */
package com.melberix.toolssdk.cpp.jsobjects

import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.DWebView
import com.melberix.toolssdk.python.jsobjects.PythonJsApiRecord

open class PythonJSObjectManager(
    view: DWebView?,
    cppWebView: ICppWebView?,
    toolsManager: ICppToolsManager?
) : CppJavaScriptObjectManagerBiz(view, cppWebView, toolsManager) {


    /**
     * When getPythonJsObject() returns null, the listener is silently dropped.
     */
    fun setStartAudioRecordListener(listener: ((String) -> Unit)?) {
        getPythonJsObject()?.startAudioRecordListener = listener
    }

    /**
     * Unlike the other two setters, this listener is given a (String) -> Unit callback rather than
     * a String.
     */
    fun setStopAudioRecordListener(listener: ((String) -> Unit) -> Unit) {
        getPythonJsObject()?.stopAudioRecordListener = listener
    }

    fun setCancelAudioRecordListener(listener: (() -> Unit)?) {
        getPythonJsObject()?.cancelAudioRecordListener = listener
    }
}

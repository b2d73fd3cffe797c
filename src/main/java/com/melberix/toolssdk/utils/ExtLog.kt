/*
 * Singleton through which all logging is reached. It inherits the feature loggers and the
 * miscellaneous loggers from ExtLogFeature and ExtLogOther, and adds methods that each pass
 * content to Log.d under one fixed tag.
 */
package com.melberix.toolssdk.utils

import android.annotation.SuppressLint
import android.util.Log

object ExtLog:ExtLogFeature() {
    @SuppressLint("Ctl.Param")
    fun dLoadResult(content: String) {
        // The tag ends in a colon, so a logcat filter must include it.
        Log.d("ctl_work_load:", "$content")
    }
    fun dSDK(content: String) {
        Log.d("ctl_sdk", content)
    }
    fun dJsCall(content: String){
        Log.d("ctl_js_call", "$content")
    }
    fun dJSI(content: String) {
        Log.d("ctl_js_itfc", "$content")
    }


    /**
     * Lets Java callers write ExtLog.dDWebView without going through INSTANCE.
     */
    @JvmStatic
    fun dDWebView(content: String) {
        Log.d("ctl_dwebview_comm", "$content")
    }
    fun dJsEvent(content: String) {
        Log.d("ctl_jsEvent", "$content")
    }
    fun dCppWork(content: String) {
        Log.d("ctl_cpp_work", "$content")
    }
    fun dPytWork(content: String) {
        Log.d("ctl_pyt_work", "$content")
    }
    fun dCppRun(content: String) {
        Log.d("ctl_cpp_debug", "$content")
    }

    fun dCppJsDevice(content: String){
        Log.d("ctl_js_device", "$content")
    }
    fun dSaveWork(content: String) {
        // This tag also ends in a colon.
        Log.d("ctl_work_save:", "$content")
    }

    fun dKnLoad(content: String) {
        Log.d("ctl_kn_load", "$content")
    }
    fun dJSAudio(content: String) {
        // Reads the tag from ExtLogFeature, where it is protected so this subclass can see it.
        Log.d(FEATURE_JS_AUDIO, "$content")
    }
    fun dKnRun(content: String) {
        Log.d("ctl_kn_run", "$content")
    }



}

/*
 * Declares the native callbacks a question web page relies on: context, course and step info,
 * level, answer result and load completion. Every other member has a default, mostly empty, so
 * implementers override only what they need.
 */
package com.melberix.lunar.webview

import android.content.Context
import wendu.dsbridge.CompletionHandler

interface H5QuestionJsInterface {
    fun getContext(): Context?
    fun getCourseInfo(): String
    fun getStepInfo(): String
    fun setLevel(level: String)
    fun answerResult(result: String)
    fun webLoadFinish()

    /**
     * 显示loading
     */
    fun showLoading() {}

    /**
     * 隐藏loading
     */
    fun hideLoading() {}

    /**
     * 直播页面相关
     */
    fun enterLiveRoomEnd() {}

    fun enterLiveRoomError(error: String?) {}

    /**
     * Returns an empty string unless the implementer overrides it.
     */
    fun liveReadyAndReturnLiveRoomInfo(): String {
        return ""
    }

    fun startAudioRecording(handler: CompletionHandler<Any>) {}

    fun stopAudioRecording() {}

    fun downloadAndSaveImage(url: String) {}

    fun showOrHideNativeView(isShow: Boolean) {}

    fun jumpNextStep() {}

    /**
     * Defaults to true, so hosts that keep the default always report playback as allowed.
     */
    fun canPlayTxtToAudio(): Boolean {
        return true
    }
}

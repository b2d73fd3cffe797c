/*
 * Declares playing remote streams into caller views, local preview, stopping publishing, and
 * toggling the camera and microphone.
 */
package com.melberix.lunar.livemodule.controller

import android.view.View

/**
 * 推拉流操作
 */
interface ILiveStream {
    fun startPlayStream(streamId: String, streamView: View)

    fun stopPlayStream(streamId: String)

    fun startPreview(previewView: View)

    fun stopPreview()

    fun stopPublishStream()

    fun enableCamera(enable: Boolean)

    fun enableMic(enable: Boolean)
}

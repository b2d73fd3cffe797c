package com.melberix.lunar.sdk.screenrecorder.listener

import android.view.View

/**
 * Each callback passes the control view that raised it.
 */
interface ISrCtrlListener {

    fun onDismiss(thisControlView: View)

    /**
     * 转镜头
     */
    fun onCameraConvert(thisControlView: View)

    /**
     * The one-argument and two-argument forms forward to each other: an implementor overrides one
     * of them (the V2 panels call the two-argument form).
     */
    fun onToggle(thisControlView: View) {
        onToggle(thisControlView, null)
    }

    /**
     * @param flag the panel's extra state (fromBoth / isFinishStudio), null from the old views
     */
    fun onToggle(thisControlView: View, flag: Boolean?) {
        onToggle(thisControlView)
    }

    /**
     * 点击录制指南
     */
    fun onRecordGuideClick(thisControlView: View) {}
}

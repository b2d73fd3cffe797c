package com.melberix.lunar.sdk.screenrecorder.listener

import android.view.View

/**
 * Each callback passes the control view that raised it.
 */
internal interface ISrCtrlListener {

    fun onDismiss(thisControlView: View)

    /**
     * 转镜头
     */
    fun onCameraConvert(thisControlView: View)

    fun onToggle(thisControlView: View)
}

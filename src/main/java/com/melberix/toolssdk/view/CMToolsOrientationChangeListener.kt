package com.melberix.toolssdk.view

import com.melberix.toolssdk.model.dsbridge.DeviceOption

/**
 * 工具屏幕转向API
 */
interface CMToolsOrientationChangeListener {
    /**
     * orientation回调转向方向监听
     *
     * @param option
     */
    fun changeOrientation(option: DeviceOption?)
}

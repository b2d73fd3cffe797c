package com.melberix.toolssdk.model.dsbridge

/** orientation: 0 竖屏, 其它为横屏 */
data class DeviceOption(val orientation: Int)

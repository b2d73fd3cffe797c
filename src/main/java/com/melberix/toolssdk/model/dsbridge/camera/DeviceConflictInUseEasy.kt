package com.melberix.toolssdk.model.dsbridge.camera

import com.melberix.toolssdk.evolving.web.callnative.data.MediaUsePriority

/**
 * 工具当前占用的设备：摄像头/麦克风是否在用，以及占用的优先级（未占用时为 null）
 */
data class DeviceConflictInUseEasy(
    val camera: Boolean,
    val cameraPriority: MediaUsePriority?,
    val mic: Boolean,
    val micPriority: MediaUsePriority?,
)

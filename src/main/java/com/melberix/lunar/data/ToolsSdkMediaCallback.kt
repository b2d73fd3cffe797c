package com.melberix.lunar.data

import com.melberix.toolssdk.evolving.web.callnative.data.MediaUsePriority

/**
 * ToolsSDK视频媒体多任务回调
 */

data class ToolsSdkMediaCallback(
  val microphoneStateCallback: ((MediaUsePriority, (Boolean, Int) -> Unit) -> Unit)? = null,
  val cameraStateCallback: ((MediaUsePriority, (Boolean, Int) -> Unit) -> Unit)? = null,
)

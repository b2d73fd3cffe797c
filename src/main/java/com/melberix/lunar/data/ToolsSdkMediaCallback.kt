package com.melberix.lunar.data

import com.melberix.toolssdk.evolving.web.callnative.data.MediaUsePriority

/**
 * ToolsSDK视频媒体多任务回调
 */

data class ToolsSdkMediaCallback(
  // The tool asks whether an audio / video call is on; the reply carries the answer and an
  // optional code (its callers pass null).
  val onGetAudioInCallStatus: ((MediaUsePriority, (Boolean, Int?) -> Unit) -> Unit)? = null,
  val onGetVideoInCallStatus: ((MediaUsePriority, (Boolean, Int?) -> Unit) -> Unit)? = null,
)

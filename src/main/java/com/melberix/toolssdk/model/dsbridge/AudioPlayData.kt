package com.melberix.toolssdk.model.dsbridge

/** state: 0 播放中(进度), 1 播放结束, 2 开始播放 */
data class AudioPlayData(val id: String?, val state: Int, val progress: Float)

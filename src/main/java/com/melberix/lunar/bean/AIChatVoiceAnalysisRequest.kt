package com.melberix.lunar.bean

/**
 * 语音转文字请求：音频格式与上传后的音频地址。
 */
data class AIChatVoiceAnalysisRequest(
    val voiceFormat: String?,
    val voiceUrl: String?
)

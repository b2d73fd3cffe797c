package com.melberix.callmodule.constant

/** 通话类型 */
enum class VCCallType { VOICE_CALL, VIDEO_CALL }

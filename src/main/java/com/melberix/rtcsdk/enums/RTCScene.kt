package com.melberix.rtcsdk.enums

/** RTC 场景 */
enum class RTCScene { LIVE, VOICE_CALL, VIDEO_CALL }

package com.melberix.rtcsdk.enums

/** 远端音视频流状态 */
enum class RemoteState { UNKNOWN, STOPPED, LOADING, PLAYING, FROZEN, FAILED }

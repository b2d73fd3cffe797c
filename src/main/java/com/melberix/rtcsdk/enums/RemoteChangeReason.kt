package com.melberix.rtcsdk.enums

/** 远端音视频状态变化原因 */
enum class RemoteChangeReason { UNKNOWN, INTERNAL, LOCAL_MUTED, LOCAL_UNMUTED, REMOTE_MUTED, REMOTE_UNMUTED }

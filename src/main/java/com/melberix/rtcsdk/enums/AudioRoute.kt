package com.melberix.rtcsdk.enums

/** 音频路由 */
enum class AudioRoute { DEFAULT, SPEAKERPHONE, EARPIECE, HEADSET_WIRED, HEADSET_BLUETOOTH }

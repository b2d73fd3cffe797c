package com.melberix.rtcsdk.utils

/**
 * 占位类，暂无实现。
 */
class AgoraCapturedAudioFrameRecorder

package com.melberix.cvscan.decode

import com.google.zxing.DecodeHintType

/**
 * 解码配置：isFullAreaScan 为 true 时识别整帧，否则只识别居中、边长为短边 areaRectRatio 倍的正方形
 * Decode settings: the whole frame, or the centred square areaRectRatio of the short side
 */
class DecodeConfig {
    var isFullAreaScan = false
    var areaRectRatio = 0.8f
    val hints: Map<DecodeHintType, Any> = mapOf(DecodeHintType.CHARACTER_SET to "UTF-8", DecodeHintType.TRY_HARDER to true)
}

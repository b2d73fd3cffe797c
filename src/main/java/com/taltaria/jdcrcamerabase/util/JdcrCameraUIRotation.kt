package com.taltaria.jdcrcamerabase.util

/**
 * 预览画面在界面上的旋转角度（顺时针）
 */
enum class JdcrCameraUIRotation(val value: Float) {
    DEGREES_0(0f), DEGREES_90(90f), DEGREES_180(180f), DEGREES_270(270f)
}

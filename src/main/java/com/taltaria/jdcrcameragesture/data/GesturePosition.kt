package com.taltaria.jdcrcameragesture.data

/** 手在画面中的位置，x、y 为 0..1 的比例 */
data class GesturePosition(val x: Float, val y: Float)

/** 一帧的识别结果：手势名与手的位置 */
data class JdcrGestureResult(val gesture: String, val position: GesturePosition?)

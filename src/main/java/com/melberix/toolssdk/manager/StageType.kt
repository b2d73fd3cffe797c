package com.melberix.toolssdk.manager

/**
 * 舞台方向, type 为url参数 stageType 的值
 */
enum class StageType(val type: Int) {
    Landscape(1)
}

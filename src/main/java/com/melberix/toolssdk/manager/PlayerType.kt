package com.melberix.toolssdk.manager

/**
 * 加载作品的播放器类型, type 为url参数 playerType 的值
 */
enum class PlayerType(val type: Int) {
    Share(1)
}

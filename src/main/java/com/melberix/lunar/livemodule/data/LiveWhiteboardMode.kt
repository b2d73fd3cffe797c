package com.melberix.lunar.livemodule.data

/**
 * 白板操作模式：DRAW 可书写，NONE 只看
 */
enum class LiveWhiteboardMode {
    NONE,
    DRAW
}

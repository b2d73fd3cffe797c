package com.melberix.lunar.view

/**
 * Drag direction; NONE means no drag in progress.
 */
enum class DragType {
    NONE,//静止状态
    HORIZONTAL,//水平滑动
    VERTICAL,//垂直滑动
    FREE//自由滑动
}

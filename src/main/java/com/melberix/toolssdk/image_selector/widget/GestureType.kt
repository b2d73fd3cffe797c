package com.melberix.toolssdk.image_selector.widget

/**
 * Gesture state; NONE means neither moving nor scaling is in progress.
 */
enum class GestureType {
    //移动
    MOVE,

    //缩放
    SCALE,

    //无
    NONE,
}

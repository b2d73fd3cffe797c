/*
 * Enumerates the two gesture kinds: moving and scaling.
 */
package com.melberix.toolssdk.image_selector.widget

enum class TouchType {
    MOVE,       //移动
    SCALE;      //缩放
}

/*
 * Single callback reporting when the floating panel shows or disappears.
 */
package com.melberix.interact_video.floatview.listener

/** 悬浮面板显示/移除 */
interface VisibleListener {
    fun onVisibleChange(isShow: Boolean)
}

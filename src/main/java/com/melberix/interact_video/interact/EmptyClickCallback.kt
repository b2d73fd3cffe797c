/*
 * A shared no-op, given where a callback with no arguments is required.
 */
package com.melberix.interact_video.interact

/**
 * 答错提示音播放完毕后的空函数(单例)
 */
internal object EmptyClickCallback : () -> Unit {
    override fun invoke() {
        //ignore
    }
}

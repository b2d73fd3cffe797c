/*
 * A shared no-op for play completion. The node argument, null or not, is ignored.
 */
package com.melberix.interact_video.interact

import com.melberix.interact_video.bean.TimeNodeBean

/**
 * 播放完成后的空回调，不做任何操作(单例)
 */
internal object PlayCompleteEmptyCallback : (TimeNodeBean?) -> Unit {
    override fun invoke(p1: TimeNodeBean?) {
        //ignore
    }
}

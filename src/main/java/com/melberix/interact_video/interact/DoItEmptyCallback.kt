/*
 * A shared no-op for callbacks that take a TimeNodeBean. The argument, null or not, is ignored.
 */
package com.melberix.interact_video.interact

import com.melberix.interact_video.bean.TimeNodeBean

/**
 * 空回调(单例)
 */
internal object DoItEmptyCallback : (TimeNodeBean?) -> Unit {
    override fun invoke(p1: TimeNodeBean?) {
        // ignore, no-op
    }
}

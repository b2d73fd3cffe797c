package com.melberix.interact_video.interact

/**
 * 拖拽后的空回调，不做任何操作(单例)
 */
internal object EmptyDragCallback : () -> Unit {
    /**
     * Used where a drag must not trigger the loop-end seek.
     */
    override fun invoke() {
        // ignore, empty drag callback
    }
}

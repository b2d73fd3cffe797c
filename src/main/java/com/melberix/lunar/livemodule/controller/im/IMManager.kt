/*
 * Owns an IMProxy around the injected engine: initEngine creates and starts it, and release frees
 * it and sets imProxy back to null.
 */
package com.melberix.lunar.livemodule.controller.im

class IMManager constructor(private val mIMEngine: IIMEngine) {
    var imProxy: IMProxy? = null
        private set

    fun initEngine(converter: IIMMsgConverter?) {
        imProxy = IMProxy(mIMEngine)
        imProxy?.run {
            initEngine()
            converter?.let { setReceiveMsgCallback(IMReceiverHandler(it)) }
        }
    }

    fun release() {
        imProxy?.release()
        imProxy = null
    }
}

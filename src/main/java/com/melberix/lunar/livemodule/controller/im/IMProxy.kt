/*
 * Forwards each IIMEngine call unchanged to the wrapped engine, so it can stand in wherever an
 * engine is expected.
 */
package com.melberix.lunar.livemodule.controller.im

class IMProxy(private val engine: IIMEngine) : IIMEngine {
    override fun initEngine() {
        engine.initEngine()
    }

    override fun release() {
        engine.release()
    }

    /**
     * Callers going through IIMEngine get the interface defaults, a null map and a null callback.
     */
    override fun sendMessage(msg: String, map: Map<String, Any?>?, callback: IIMSendMsgCallback?) {
        engine.sendMessage(msg, map, callback)
    }

    override fun setReceiveMsgCallback(callback: IIMReceiveMsgCallback) {
        engine.setReceiveMsgCallback(callback)
    }
}

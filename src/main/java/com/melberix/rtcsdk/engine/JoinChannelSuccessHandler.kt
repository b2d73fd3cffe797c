/*
 * Takes a Boolean result: false passes a JoinChannelMuteEmitter for the uid to
 * engine.emitRTCMediaCallback, true does nothing.
 */
package com.melberix.rtcsdk.engine

internal class JoinChannelSuccessHandler(
    private val engine: AgoraRTCEngine,
    private val uid: Int
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) return
        engine.emitRTCMediaCallback(JoinChannelMuteEmitter(uid))
    }
}

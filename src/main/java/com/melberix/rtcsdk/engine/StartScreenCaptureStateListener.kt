/*
 * Bridges screen share client events to the engine. Each event is wrapped in a matching callback
 * object and passed to the engine's room emitter. Token expiry is the exception and goes to the
 * special-listener emitter. Errors are also converted to RTCError and logged.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.utils.convertAgoraScreenShareError

import io.agora.rtc.screencapture.ScreenShareClient

class StartScreenCaptureStateListener(private val engine: AgoraRTCEngine) : ScreenShareClient.IStateListener {

    override fun onScreenCaptureStarted() {
        engine.emitRTCRoomCallback(ScreenCaptureStartedCallback)
    }

    override fun onScreenCaptureStopped(reason: Int) {
        engine.emitRTCRoomCallback(ScreenCaptureStoppedCallback(reason))
    }

    override fun onScreenCapturePause() {
        engine.emitRTCRoomCallback(ScreenCapturePauseCallback)
    }

    override fun onScreenCaptureResume() {
        engine.emitRTCRoomCallback(ScreenCaptureResumeCallback)
    }

    override fun onScreenShareWaitingSys(cost: Double, isSuccess: Boolean, errorMsg: String?) {
        engine.emitRTCRoomCallback(ScreenShareWaitingSysCallback(cost, isSuccess, errorMsg))
    }

    override fun onError(error: Int) {
        // The code is converted once, so the same RTCError is both emitted and logged next to the
        // raw number.
        val rtcError = error.convertAgoraScreenShareError()
        engine.emitRTCRoomCallback(ScreenCaptureErrorCallback(rtcError))
        // Because of the safe call, the log step is skipped when the engine has no log object.
        engine.mRTCLog?.log(mutableMapOf(
            "message" to engine.logMessage("onError"),
            "error" to error.toString(),
            "rtcError" to rtcError.toString()))
    }

    override fun onTokenWillExpire() {
        engine.emitRTCSpecialCallback(TokenWillExpireCallback)
    }
}

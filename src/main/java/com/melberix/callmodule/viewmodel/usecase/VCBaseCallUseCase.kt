/*
 * Runs one call through its states. A calling message records the call and moves to incoming;
 * accepting fetches a token and joins the RTC channel; the first join moves to connected; every
 * end path goes through finishCall back to IDLE. Subclasses supply the call type, the state for
 * each phase, message parsing, signalling, token requests and the channel join. The use case is
 * also the engine's room listener, so joins, reconnects, the remote user leaving and connection
 * failures pass the same state checks. Entry points check the state or rtcId first, so a repeated
 * or late event leaves the state unchanged.
 */
package com.melberix.callmodule.viewmodel.usecase

import android.app.Application
import com.melberix.callmodule.R
import com.melberix.callmodule.constant.VCCallType
import com.melberix.callmodule.constant.VCInnerStatus
import com.melberix.callmodule.entity.VCCallMsgContent
import com.melberix.callmodule.entity.VCCurrentCallInfo
import com.melberix.callmodule.http.VCApiHelper
import com.melberix.callmodule.http.resp.VCTokenResp
import com.melberix.callmodule.interfaces.IVCDependencies
import com.melberix.callmodule.utils.VCBusinessLog
import com.melberix.callmodule.viewmodel.manager.VCCallStateManager
import com.melberix.callmodule.viewmodel.manager.VCCurrentCallManager
import com.melberix.callmodule.viewmodel.manager.VCTimerManager
import com.melberix.callmodule.viewmodel.manager.VCToastManager
import com.melberix.rtcsdk.enums.ConnectionChangeReason
import com.melberix.rtcsdk.enums.ConnectionState
import com.melberix.rtcsdk.enums.OfflineReason
import com.melberix.rtcsdk.enums.RTCEngineType
import com.melberix.rtcsdk.listener.RTCRoomListener
import com.melberix.rtcsdk.log.RTCLog
import com.melberix.videocall.engine.IVideoCallEngine

/**
 * 通话用例基类：来电 -> 接听（取凭证、进频道）-> 接通 -> 挂断，以及拒接、对方取消或挂断。
 * 状态写入 callStateManager，当前通话写入 currentCallManager。
 */
internal abstract class VCBaseCallUseCase(
    protected val application: Application,
    protected val callStateManager: VCCallStateManager,
    protected val currentCallManager: VCCurrentCallManager,
    protected val timerManager: VCTimerManager,
    protected val toastManager: VCToastManager,
    protected val callSdk: IVideoCallEngine?,
    protected val callLog: RTCLog?,
    protected val businessLog: VCBusinessLog?,
    protected val vcDependencies: IVCDependencies?,
    protected val vcApiHelper: VCApiHelper?,
) : RTCRoomListener {
    abstract fun getCallType(): VCCallType
    abstract fun getIncomingStatus(): VCInnerStatus
    abstract fun getConnectingStatus(): VCInnerStatus
    abstract fun getConnectedStatus(): VCInnerStatus
    abstract fun parseCallInfoFromIncoming(message: VCCallMsgContent): VCCurrentCallInfo?
    abstract fun sendCallMessage(status: Int, duration: Long?)
    abstract fun checkRemoteUserIfAvailableAfterJoin(isRejoinChannel: Boolean)
    abstract fun getRtcToken(rtcType: RTCEngineType, rtcId: String, onSuccess: (VCTokenResp?) -> Unit, onFailed: (String?) -> Unit)
    abstract fun getScreenShareToken(rtcType: RTCEngineType, rtcId: String, onSuccess: (VCTokenResp?) -> Unit, onFailed: (String?) -> Unit)
    abstract fun joinRtc(rtcType: RTCEngineType, rtcId: String, tokenResp: VCTokenResp)

    /**
     * Reads the flow's current value, so each check sees the result of the last synchronous
     * update.
     */
    private val state get() = callStateManager.sdkCallState.value

    /** 收到老师的通话信令；通话中再来的呼叫不处理，取消或挂断只结束同一频道的通话 */
    fun receiveCallMessage(message: VCCallMsgContent) {
        log("receiveCallMessage", "${message.status} ${message.rtcId}")
        // Accept, reject, an unknown status or null are only logged.
        when (message.status) {
            VCCallMsgContent.STATUS_CALLING -> {
                if (state != VCInnerStatus.IDLE) return
                // A message the subclass cannot parse is dropped, and the state stays IDLE.
                val info = parseCallInfoFromIncoming(message) ?: return
                // Must be set before the state update: listeners run inside update, and the card's
                // render reads the caller's nickname from here.
                currentCallManager.currentCallInfo = info
                callStateManager.update(getIncomingStatus())
                businessLog?.report("vc_incoming", mapOf("callType" to getCallType().name))
                toastManager.showIncomingCall(info)
            }
            // The null check matters. With no current call both sides would be null and would
            // count as a match.
            VCCallMsgContent.STATUS_CANCEL, VCCallMsgContent.STATUS_HANG_UP ->
                if (message.rtcId != null && message.rtcId == currentCallManager.currentCallInfo?.rtcId) finishCall(true)
        }
    }

    /** 接听：先取进频道凭证，取到时仍在接通中且是同一通话才进频道 */
    fun acceptIncomingCall() {
        val info = currentCallManager.currentCallInfo ?: return
        val rtcId = info.rtcId ?: return
        if (state != getIncomingStatus()) return
        // Moving to connecting before the request makes a second accept tap stop at the state
        // check above.
        callStateManager.update(getConnectingStatus())
        businessLog?.report("vc_accept", mapOf("callType" to getCallType().name))
        getRtcToken(info.rtcType, rtcId, { resp ->
            if (state != getConnectingStatus() || currentCallManager.currentCallInfo?.rtcId != rtcId) return@getRtcToken
            // A null response also lands here, because resp?.token is then null; this also makes
            // the resp!! below non-null.
            if (resp?.token.isNullOrEmpty()) return@getRtcToken failCall("token empty")
            // The listener is set before joining, so onConnectSuccess reaches this use case.
            callSdk?.roomListener = this
            joinRtc(info.rtcType, rtcId, resp!!)
        }, { failCall("token: $it") })
    }

    /** 拒接来电并告知老师 */
    fun rejectIncomingCall() {
        if (state != getIncomingStatus()) return
        sendCallMessage(VCCallMsgContent.STATUS_REJECT, null)
        finishCall(false)
    }

    /** 结束接通中或已接通的通话；sendMessage 为 true 时把时长发给老师 */
    fun stopConnectedCall(sendMessage: Boolean, showToast: Boolean) {
        // In connecting the timer has not started, so the duration is null; the duration is read
        // before finishCall stops the timer.
        if (state != getConnectingStatus() && state != getConnectedStatus()) return
        val duration = timerManager.stop()
        if (sendMessage) sendCallMessage(VCCallMsgContent.STATUS_HANG_UP, duration)
        finishCall(showToast)
    }

    /**
     * showToast is false so only the failure toast appears. If the call is already idle, the state
     * is untouched but the toast still shows.
     */
    private fun failCall(reason: String) {
        log("callFailed", reason)
        stopConnectedCall(true, false)
        toastManager.showToast(R.string.vc_call_failed)
    }

    private fun finishCall(showToast: Boolean) {
        // Leaves the channel first, then clears the call before the IDLE update, so IDLE listeners
        // and late token callbacks see no current call.
        callSdk?.hangUp()
        timerManager.stop()
        currentCallManager.currentCallInfo = null
        callStateManager.update(VCInnerStatus.IDLE)
        if (showToast) toastManager.showToast(R.string.vc_call_ended)
    }

    private fun onJoined(isRejoin: Boolean) {
        // Only the first join moves to connected and sends accept; a rejoin while connected skips
        // straight to the remote-user check.
        if (state == getConnectingStatus()) {
            sendCallMessage(VCCallMsgContent.STATUS_ACCEPT, null)
            // The timer starts before the state update because render runs inside update and its
            // first tick needs a duration, showing "00:00".
            timerManager.start()
            callStateManager.update(getConnectedStatus())
        }
        checkRemoteUserIfAvailableAfterJoin(isRejoin)
    }

    /**
     * An initial join, so isRejoin is false.
     */
    override fun onConnectSuccess(room: String?, userId: String?) = onJoined(false)

    /**
     * A reconnect passes true, so the subclass can check that the remote user is still in the
     * channel.
     */
    override fun onReconnectSuccess(room: String?) = onJoined(true)

    /** 一对一通话，对方离开频道即通话结束 */
    override fun onRemoteUserOffline(userId: String, reason: OfflineReason) = stopConnectedCall(false, true)

    override fun onConnectionStateChanged(code: Int?, state: ConnectionState, reason: ConnectionChangeReason?) {
        // Only Failed ends the call; other states, such as reconnecting, are left to the engine.
        if (state == ConnectionState.Failed) failCall("connection $reason $code")
    }

    /**
     * Every entry is tagged with the call type, so logs from different call types can be told
     * apart.
     */
    private fun log(message: String, extra: String?) = callLog?.log(mapOf("callType" to getCallType().name, "message" to message, "extra" to extra))
}

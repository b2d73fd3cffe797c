/*
 * Supplies the voice-call specifics for VCBaseCallUseCase: a fixed call type and incoming,
 * connecting and connected statuses, call info built from an incoming message, status messages,
 * RTC tokens and channel joining. The shared state is currentCallManager.currentCallInfo, which
 * sendCallMessage, the teacher-presence check and joinRtc all read. Each of them does nothing when
 * no current call is set, so the call info has to be stored before those steps run. The
 * teacher-presence check runs only in the connected-voice status and can end the call through
 * stopConnectedCall.
 */
package com.melberix.callmodule.viewmodel.usecase

import android.app.Application
import com.melberix.callmodule.constant.VCCallType
import com.melberix.callmodule.constant.VCInnerStatus
import com.melberix.callmodule.entity.VCCallMsgContent
import com.melberix.callmodule.entity.VCCurrentCallInfo
import com.melberix.callmodule.entity.VCUserInfo
import com.melberix.callmodule.http.VCApiHelper
import com.melberix.callmodule.http.resp.VCTokenResp
import com.melberix.callmodule.interfaces.IVCDependencies
import com.melberix.callmodule.utils.VCBusinessLog
import com.melberix.callmodule.viewmodel.manager.VCCallStateManager
import com.melberix.callmodule.viewmodel.manager.VCCurrentCallManager
import com.melberix.callmodule.viewmodel.manager.VCTimerManager
import com.melberix.callmodule.viewmodel.manager.VCToastManager
import com.melberix.rtcsdk.bean.RTCEngineConfig
import com.melberix.rtcsdk.enums.RTCEngineType
import com.melberix.rtcsdk.enums.RTCScene
import com.melberix.rtcsdk.log.RTCLog
import com.melberix.utils.util.CuGsonUtils
import com.melberix.videocall.engine.IVideoCallEngine

/**
 * 语音通话用例
 */
internal class VCVoiceCallUseCase(
    private val rtcAppId: String,
    application: Application,
    callStateManager: VCCallStateManager,
    currentCallManager: VCCurrentCallManager,
    timerManager: VCTimerManager,
    toastManager: VCToastManager,
    callSdk: IVideoCallEngine,
    callLog: RTCLog?,
    businessLog: VCBusinessLog?,
    vcDependencies: IVCDependencies,
    vcApiHelper: VCApiHelper,
) : VCBaseCallUseCase(
    application,
    callStateManager,
    currentCallManager,
    timerManager,
    toastManager,
    callSdk,
    callLog,
    businessLog,
    vcDependencies,
    vcApiHelper
) {
    override fun getCallType(): VCCallType {
        return VCCallType.VOICE_CALL
    }

    override fun getIncomingStatus(): VCInnerStatus {
        return VCInnerStatus.INCOMING_VOICE
    }

    override fun getConnectingStatus(): VCInnerStatus {
        return VCInnerStatus.CONNECTING_VOICE
    }

    override fun getConnectedStatus(): VCInnerStatus {
        return VCInnerStatus.CONNECTED_VOICE
    }

    override fun parseCallInfoFromIncoming(message: VCCallMsgContent): VCCurrentCallInfo? {
        // A non-blank rtcId is the only field checked; the engine type is fixed to Agora, the app
        // id comes from the constructor and the student info from vcDependencies.
        if (message.rtcId.isNullOrBlank().not()) {
            return VCCurrentCallInfo(
                VCCallType.VOICE_CALL,
                RTCEngineType.Agora,
                rtcAppId,
                message.rtcId,
                message.caller,
                message.callee,
                VCUserInfo(message.name, message.avatar),
                vcDependencies?.currentStudentInfo,
                message.reconnectTimeLimit
            )
        } else {
            // A rejected message is logged in full as JSON so it can be diagnosed, and the caller
            // gets null instead of call info.
            callLog?.log(
                mutableMapOf<String, Any?>().apply {
                    this["callType"] = getCallType().name
                    this["message"] = "incoming message wrong"
                    this["reason"] = CuGsonUtils.toJson(message)
                }
            )
            return null
        }
    }

    override fun sendCallMessage(status: Int, duration: Long?) {
        // With no current call, nothing is logged or sent.
        val currentCallInfo = currentCallManager.currentCallInfo ?: return
        val params = mutableMapOf<String, Any?>().apply {
            this["rtcId"] = currentCallInfo.rtcId
            this["status"] = status
            this["caller"] = currentCallInfo.caller
            this["callee"] = currentCallInfo.callee
            // The duration key is left out when duration is null rather than stored as null. For
            // example, a status with no duration gives a map holding only rtcId, status, caller
            // and callee.
            if (duration != null) {
                this["duration"] = duration
            }
        }
        callLog?.log(
            mutableMapOf<String, Any?>().apply {
                this["callType"] = getCallType().name
                this["message"] = "sendCallMessage"
                this["extra"] = params.toString()
            })
        vcDependencies?.sendCallMessage(VCCallType.VOICE_CALL, params)
    }

    /**
     * 校验老师是否在声网频道中
     */
    override fun checkRemoteUserIfAvailableAfterJoin(isRejoinChannel: Boolean) {
        // The check runs only in the connected-voice status; any other state returns at once.
        if (callStateManager.sdkCallState.value != getConnectedStatus()) {
            return
        }
        // The rtcId is captured now so the asynchronous answer can be matched against whatever
        // call is current when it arrives.
        val currentRtcId = currentCallManager.currentCallInfo?.rtcId ?: return
        vcApiHelper?.checkTeacherInChannelVoice(currentRtcId, {
            // Only an explicit false ends the call; a true or null result, or a failed request
            // (its callback is empty), leaves the call running.
            if (it == false) {
                // 接通后老师却不在声网频道中，需要关闭通话页面
                if (callStateManager.sdkCallState.value == getConnectedStatus()) {// 校验之前 通话未结束
                    // If another call has become current since the request started, this answer
                    // belongs to the old call and is ignored.
                    if ((currentCallManager.currentCallInfo?.rtcId == currentRtcId).not()) {
                        return@checkTeacherInChannelVoice
                    }
                    callLog?.log(
                        mutableMapOf<String, Any?>().apply {
                            this["callType"] = getCallType().name
                            this["message"] = "onRemoteUserNotAvailableAfterJoin"
                            this["extra"] = if (isRejoinChannel) "rejoin" else "firstJoin"
                        })
                    // The log above records whether this was a first join or a rejoin before the
                    // connected call is stopped.
                    stopConnectedCall(true, true)
                }
            }
        }, { })
    }

    override fun getRtcToken(
        rtcType: RTCEngineType,
        rtcId: String,
        onSuccess: (VCTokenResp?) -> Unit,
        onFailed: (String?) -> Unit,
    ) {
        // The voice token is requested with the rtcId alone.
        vcApiHelper?.getVoiceCallToken(rtcId, onSuccess, onFailed)
    }

    override fun getScreenShareToken(
        rtcType: RTCEngineType,
        rtcId: String,
        onSuccess: (VCTokenResp?) -> Unit,
        onFailed: (String?) -> Unit,
    ) {
        // Screen-share tokens come from the video-call token request, with isPush false and
        // isScreenShared true.
        vcApiHelper?.getVideoCallToken(rtcType, rtcId, isPush = false, isScreenShared = true, onSuccess, onFailed)
    }

    override fun joinRtc(rtcType: RTCEngineType, rtcId: String, tokenResp: VCTokenResp) {
        // The app id is taken from the current call info, not from the constructor's rtcAppId, and
        // the join is skipped when no call is current.
        val rtcAppId = currentCallManager.currentCallInfo?.rtcAppId ?: return
        // The scene is VOICE_CALL, uid and token come from the token response, and the reconnect
        // limit comes from the current call info.
        val engineConfig = RTCEngineConfig(
            rtcType,
            RTCScene.VOICE_CALL,
            tokenResp.uid,
            rtcAppId,
            tokenResp.token,
            rtcId,
            reconnectTimeLimit = currentCallManager.currentCallInfo?.reconnectTimeLimit
        )
        // The engine joins through answerVideoCall even for this voice-only scene.
        callSdk?.answerVideoCall(engineConfig)
    }

}

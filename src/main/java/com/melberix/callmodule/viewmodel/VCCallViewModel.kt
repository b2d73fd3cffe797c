/*
 * Sends parsed call messages and user actions to the use case for the current call's type, and
 * reports loading times. A state listener records inboundAt when a call comes in. On a connected
 * state it reports the time since acceptedAt, which the view sets after permissions are granted.
 * The managers are public so the client and the view can read the state, the current call and the
 * timer. With no current call, currentUseCase is null and the action methods do nothing.
 */
package com.melberix.callmodule.viewmodel

import android.app.Application
import android.os.SystemClock
import com.google.gson.Gson
import com.melberix.callmodule.constant.VCCallType
import com.melberix.callmodule.constant.VCStatus
import com.melberix.callmodule.entity.VCCallMsgContent
import com.melberix.callmodule.entity.VCCommonConfig
import com.melberix.callmodule.entity.VCScreenShareBusinessStatus
import com.melberix.callmodule.http.VCApiHelper
import com.melberix.callmodule.interfaces.IVCDependencies
import com.melberix.callmodule.listener.OnCallStateChangedListener
import com.melberix.callmodule.utils.VCBusinessLog
import com.melberix.callmodule.viewmodel.manager.VCCallStateManager
import com.melberix.callmodule.viewmodel.manager.VCCurrentCallManager
import com.melberix.callmodule.viewmodel.manager.VCTimerManager
import com.melberix.callmodule.viewmodel.manager.VCToastManager
import com.melberix.callmodule.viewmodel.usecase.VCVoiceCallUseCase
import com.melberix.rtcsdk.log.RTCLog
import com.melberix.videocall.engine.IVideoCallEngine

/**
 * 通话视图的数据层：按通话类型把信令交给对应用例，记录来电到接通的耗时。
 * 目前只有语音通话用例，其他类型的信令只记日志。
 */
class VCCallViewModel internal constructor(
    application: Application,
    config: VCCommonConfig,
    private val dependencies: IVCDependencies,
    engine: IVideoCallEngine,
) {
    val callStateManager = VCCallStateManager()
    val currentCallManager = VCCurrentCallManager()
    val timerManager = VCTimerManager()
    /**
     * The host wants string values, so each value is turned into text, null becoming "null".
     */
    val callLog = RTCLog { params -> dependencies.reportTechnicalLog(params.mapValues { "${it.value}" }.toMutableMap(), "VideoCall") }
    private val useCases = mapOf(
        VCCallType.VOICE_CALL to VCVoiceCallUseCase(
            config.rtcAppId, application, callStateManager, currentCallManager, timerManager, VCToastManager(application),
            engine, callLog, VCBusinessLog(dependencies), dependencies, VCApiHelper(config, dependencies)
        )
    )
    /**
     * Worked out on each call from the current call's type, so it becomes null as soon as
     * finishCall clears the call.
     */
    private val currentUseCase get() = currentCallManager.currentCallInfo?.callType?.let(useCases::get)
    /**
     * 0 means not recorded; reportLoadTime then sends no duration.
     */
    private var inboundAt = 0L
    private var acceptedAt = 0L

    init {
        callStateManager.addListener(object : OnCallStateChangedListener {
            override fun onCallStateChanged(state: VCStatus) {
                // Takes the time on the incoming state, the starting point for a permission-denied
                // report.
                if (state == VCStatus.INCOMING_VOICE || state == VCStatus.INCOMING_VIDEO) inboundAt = SystemClock.elapsedRealtime()
                // Example: accepted at 10000 ms and connected at 12500 ms reports 2.5 seconds for
                // the "joined" step.
                if (state.isConnectedVoice || state.isConnectedVideo) reportLoadTime(acceptedAt, "joined", "success")
            }

            override fun onScreenStateChanged(state: VCScreenShareBusinessStatus) {}
        })
    }

    fun receiveCallMessage(callType: VCCallType, json: String?) {
        // A null, empty or unparsable payload produces no message and is dropped without a log.
        val message = runCatching { Gson().fromJson(json, VCCallMsgContent::class.java) }.getOrNull() ?: return
        // A type with no use case is only logged.
        useCases[callType]?.receiveCallMessage(message)
            ?: callLog.log(mapOf("callType" to callType.name, "message" to "unsupportedCallType"))
    }

    /** 语音通话不使用摄像头，hasCameraPermission 只对视频通话有意义 */
    fun acceptIncomingCall(@Suppress("UNUSED_PARAMETER") hasCameraPermission: Boolean) = currentUseCase?.acceptIncomingCall()

    fun rejectIncomingCall() = currentUseCase?.rejectIncomingCall()

    /**
     * true sends the hang-up message with the duration; false shows no end toast.
     */
    fun hangUp() = currentUseCase?.stopConnectedCall(true, false)

    /** 来电未接听时拒接，通话中时挂断 */
    fun stopCall(showToast: Boolean) = currentUseCase?.run {
        // Only one of the two steps acts. While incoming, rejecting moves to IDLE, so
        // stopConnectedCall returns early; while connecting or connected, the reject is skipped.
        rejectIncomingCall()
        stopConnectedCall(true, showToast)
    }

    fun recordInboundCallUserAccepted() {
        // Uses the elapsedRealtime clock, like inboundAt, so the two are measured the same way and
        // are unaffected by changes to the wall clock.
        acceptedAt = SystemClock.elapsedRealtime()
    }

    fun reportInboundPermissionDeniedForLoadTime() = reportLoadTime(inboundAt, "accept", "permissionDenied")

    private fun reportLoadTime(from: Long, step: String, result: String) {
        // Without a current call there is nothing to label the report with, so it is skipped.
        val info = currentCallManager.currentCallInfo ?: return
        // Milliseconds are divided by 1000.0 to give fractional seconds; an unset start gives
        // null.
        val seconds = if (from > 0) (SystemClock.elapsedRealtime() - from) / 1000.0 else null
        dependencies.reportModuleLoadTime(info.callType.name, step, seconds, info.rtcId.orEmpty(), info.rtcType.typeName, null, null, result)
    }
}

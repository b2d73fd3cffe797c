/*
 * Wraps single TRTCCloud calls as function objects taking the cloud, so a caller can hold a call
 * and run it later; ScreenCaptureStartWorkCallback instead reports a failed screen-capture start
 * to the engine.
 */
package com.melberix.rtcsdk.engine

import com.melberix.rtcsdk.bean.RTCCaptureParams
import com.melberix.rtcsdk.utils.toTencentResolution
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef

// ==============================================================================================
// TencentRTCEngine 交给 handleAction 执行的 TRTCCloud 调用
// ==============================================================================================

/** 关闭本地麦克风采集 */
internal class LocalAudioCloseHandler : (TRTCCloud) -> Unit {
    override fun invoke(cloud: TRTCCloud) = cloud.stopLocalAudio()
}

/** 关闭本地摄像头预览 */
internal class LocalVideoCloseHandler : (TRTCCloud) -> Unit {
    override fun invoke(cloud: TRTCCloud) = cloud.stopLocalPreview()
}

/** 退出房间，结果由 onExitRoom 回调 */
internal class LeaveRoomHandler : (TRTCCloud) -> Unit {
    override fun invoke(cloud: TRTCCloud) = cloud.exitRoom()
}

/** 停止屏幕共享 */
internal class StopScreenCaptureHandler : (TRTCCloud) -> Unit {
    override fun invoke(cloud: TRTCCloud) = cloud.stopScreenCapture()
}

/** 暂停（mute）或恢复屏幕共享 */
internal class MuteScreenCaptureCallback(private val mute: Boolean) : (TRTCCloud) -> Unit {
    /**
     * mute true pauses screen capture and false resumes it.
     */
    override fun invoke(cloud: TRTCCloud) = if (mute) cloud.pauseScreenCapture() else cloud.resumeScreenCapture()
}

/**
 * 以辅流开始屏幕共享：宽高取最接近的 TRTC 分辨率（缺省 1280x720），帧率缺省 10，码率为 -100 时由 SDK 决定。
 */
internal class ScreenCaptureStartWorkHandler(private val captureParam: RTCCaptureParams) : (TRTCCloud) -> Unit {
    override fun invoke(cloud: TRTCCloud) {
        val encParam = TRTCCloudDef.TRTCVideoEncParam().apply {
            // Missing width or height falls back to 1280 or 720 before mapping to a TRTC
            // resolution.
            videoResolution = toTencentResolution((captureParam.videoWidth ?: 1280) to (captureParam.videoHeight ?: 720))
            videoFps = captureParam.videoFps ?: 10
            // At -100 the encoder parameter's own bitrate is left unchanged.
            if (captureParam.bitrate != -100) videoBitrate = captureParam.bitrate
        }
        // Screen sharing goes out on the sub stream, not the main video stream.
        cloud.startScreenCapture(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, encParam, TRTCCloudDef.TRTCScreenShareParams())
    }
}

/** 开始屏幕共享的调用失败：结束等待系统授权，并以失败上报 */
internal class ScreenCaptureStartWorkCallback(private val engine: TencentRTCEngine) : () -> Unit {
    /**
     * Finishes any pending wait for system permission with a failure tagged
     * startScreenCaptureError.
     */
    override fun invoke() = engine.finishTencentWaitingSysIfAwaiting(false, "startScreenCaptureError")
}

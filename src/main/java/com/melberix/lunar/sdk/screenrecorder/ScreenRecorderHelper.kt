/*
 * Records the device screen to an MP4 file and reports progress and results through an
 * IScreenRecordListener. SrExecutor picks AVC and AAC encoders and a capture size through SrUtils
 * callbacks, then passes toggle, activity-result and teardown calls to the one
 * ScreenRecorderHelper it owns. A toggle either stops a running recorder, or checks free space and
 * permissions, asks the user for screen-capture consent, and turns the granted MediaProjection
 * into a VirtualDisplay that feeds a ScreenRecorder writing into the cache directory. The
 * recorder, projection and virtual display are shared fields that stopRecorder and onDestroy reset
 * to null, so a later toggle builds them again. On stop, a stored flag decides between a
 * storage-permission request through a callback object and a delayed copy to external storage with
 * a MediaStore entry and an onRecordFinish call.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.Utils
import com.melberix.cmlog.CMLog
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.download.FileUtil
import com.melberix.lunar.hook.PrivacyProxyResolver
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.SDCardUtils
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds at most one capture session at a time: a non-null mRecorder means a recording is running,
 * and doScreenRecord uses that to choose between stopping and starting.
 */
class ScreenRecorderHelper {
    private var mMediaProjection: MediaProjection? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    /**
     * Bound to the main looper, so projection callbacks and posted listener calls run on the UI
     * thread. onDestroy clears every runnable still queued on it.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper())
    private var mProjectionCallback: MediaProjection.Callback? = null
    private var mRecorder: ScreenRecorder? = null
    /**
     * Set to the new cache file on every capture start and kept after stopping, so getFile still
     * returns the last recording.
     */
    var srFile: File? = null
        private set
    private var mRxPermissions: RxPermissions? = null
    /**
     * Read by insertVideoToMediaStore, which writes the DURATION column only when this is above 0.
     */
    internal var duration = 0L//视频时长
    /**
     * Together with recordHeight, holds the landscape capture size. It is chosen by the SrExecutor
     * encoder probe, or set to 720x480 by createVideoConfig when still 0. Portrait recordings swap
     * the two values both in the encode config and in the MediaStore row.
     */
    internal var recordWidth = 0 //记录视频宽（横向长度）
    internal var recordHeight = 0
    /**
     * Set by each createVideoConfig call and read later by insertVideoToMediaStore, so the stored
     * dimensions match the last config that was built.
     */
    private var isPortraitRecord = false
    internal val screenRecordConfigInfo = ScreenRecordConfigInfo()

    /**
     * A getter rather than a cached value: every capture start calls createVideoConfig again,
     * which reads the current screen orientation and the current bitrate.
     */
    private val videoEncodeConfig: VideoEncodeConfig get() = run {
        createVideoConfig(
            screenRecordConfigInfo.videoCodec,
            screenRecordConfigInfo.videoFrameRate,
            screenRecordConfigInfo.videoIframe,
            screenRecordConfigInfo.videoBitrate,
            screenRecordConfigInfo.videoProfileLevel
        )
    }
    /**
     * Built on first access from the codec settings at that moment, so later changes to the audio
     * fields of screenRecordConfigInfo are not picked up by this helper.
     */
    private val audioEncodeConfig: AudioEncodeConfig by lazy {
        createAudioConfig(
            screenRecordConfigInfo.audioCodec,
            screenRecordConfigInfo.audioBitrate,
            screenRecordConfigInfo.audioSampleRate,
            screenRecordConfigInfo.audioChannelCount,
            screenRecordConfigInfo.audioProfile
        )
    }

    companion object {
        private const val TAG = "ScreenRecorderHelper"
        /**
         * Broadcast action that mStopActionReceiver listens for while a recorder runs, letting a
         * stop come from outside the activity.
         */
        private const val ACTION_STOP = "com.melberix.lunarb2c.action.STOP"
        /**
         * Sent with createScreenCaptureIntent. Activity results with any other request code are
         * ignored by both onActivityResult paths.
         */
        private const val REQUEST_CODE_SCREEN_CAPTURE = 1
        /**
         * The three error codes below are the values passed to IScreenRecordListener.onError: low
         * storage, missing permission, and capture not supported or failed.
         */
        private const val SCREEN_RECORD_NO_MEMORY_ERROR = 1000
        private const val SCREEN_RECORD_NO_PERMISSION = 1001
        private const val SCREEN_RECORD_NO_SUPPORT_ERROR = 1002
    }

    /**
     * Builder-style entry point. Its setters return the executor itself through apply, and every
     * other call is forwarded to the private helper, which is created once per executor.
     */
    class SrExecutor(private val context: Context) {
        private val screenRecorderHelper = ScreenRecorderHelper()
        /**
         * Fallback encoder names, used when the probe callbacks have not replaced them before the
         * first toggle.
         */
        private var videoCodec = "OMX.google.h264.encoder"
        private var audioCodec = "OMX.google.aac.encoder"
        /**
         * Candidate capture sizes, largest first. The probe pairs each size with the encoder at
         * the same index.
         */
        val sizeArr = arrayOf(
            intArrayOf(1920, 1080),
            intArrayOf(1280, 720),
            intArrayOf(720, 480),
        )

        init {
            // Encoder i is tested only against sizeArr[i], and only the first three encoders are
            // checked. Example: if encoder 0 rejects 1920x1080 but encoder 1 accepts 1280x720,
            // encoder 1 is used at 1280x720. If none match, videoCodec keeps its default and the
            // size stays 0, which createVideoConfig later turns into 720x480.
            SrUtils.findEncodersByTypeAsync(MediaFormat.MIMETYPE_VIDEO_AVC, object : SrUtils.Callback {
                override fun onResult(infos: Array<out MediaCodecInfo>?) {
                    infos?.let {
                        for ((index, info) in it.withIndex()) {
                            if (index >= sizeArr.size) break
                            val videoCapabilities =
                                info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).videoCapabilities
                            if (videoCapabilities.isSizeSupported(
                                    sizeArr[index][0],
                                    sizeArr[index][1]
                                )
                            ) {
                                videoCodec = info.name
                                screenRecorderHelper.recordWidth = sizeArr[index][0]
                                screenRecorderHelper.recordHeight = sizeArr[index][1]
                                break
                            }
                        }
                        MLog.d(TAG, "videoCodec = $videoCodec")
                    }
                }
            })
            SrUtils.findEncodersByTypeAsync(MediaFormat.MIMETYPE_AUDIO_AAC, object : SrUtils.Callback {
                override fun onResult(infos: Array<out MediaCodecInfo>?) {
                    infos?.let {
                        // Uses the first reported AAC encoder, with no check of its capabilities.
                        audioCodec = it[0].name
                        MLog.d(TAG, "audioCodec = $audioCodec")
                    }
                }
            })
        }

        /**
         * Writes straight into the helper config. Because videoEncodeConfig is rebuilt on every
         * start, a new bitrate affects the next recording.
         */
        fun videoBitrate(bitrate: Int) = apply {
            screenRecorderHelper.screenRecordConfigInfo.videoBitrate = bitrate
        }

        /**
         * 设置录屏回调监听
         */
        fun setIScreenRecordListener(iScreenRecordListener: IScreenRecordListener) = apply {
            screenRecorderHelper.screenRecordConfigInfo.iScreenRecordListener = iScreenRecordListener
        }

        /**
         * 切换录屏的状态，开启录屏/停止录屏
         */
        fun toggleScreenRecord(needRecord: Boolean = false) {
            // Codec names are filled in only while empty, so the first toggle fixes them. The
            // audio encode config is also lazy and is built once, on the first capture.
            if (screenRecorderHelper.screenRecordConfigInfo.videoCodec.isEmpty()) {
                screenRecorderHelper.screenRecordConfigInfo.videoCodec = videoCodec
            }
            if (screenRecorderHelper.screenRecordConfigInfo.audioCodec.isEmpty()) {
                screenRecorderHelper.screenRecordConfigInfo.audioCodec = audioCodec
            }
            // The context given to the constructor must be an Activity, and doScreenRecord further
            // casts it to FragmentActivity.
            screenRecorderHelper.doScreenRecord(context as Activity, needRecord)
        }

        /**
         * 为录屏服务提供onActivityResult方法的回调。
         *
         * @param context     上下文
         * @param requestCode 请求码
         * @param resultCode  结果码
         * @param data        数据
         */
        fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent, type: Int) {
            // A cancelled or refused consent dialog falls through silently, and no listener call
            // is made.
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCREEN_CAPTURE) {//允许录屏
                // From Android Q on, the consent result goes to ScreenRecordService as a
                // foreground service, with extras "code", "data" and "type". Older versions build
                // the projection right here through the helper.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    Intent(context, ScreenRecordService::class.java).apply {
                        putExtra("code", resultCode)
                        putExtra("data", data)
                        putExtra("type", type)
                        context.startForegroundService(this)
                    }
                } else {
                    screenRecorderHelper.onActivityForResult(context, requestCode, resultCode, data)
                }
            }
        }

        fun startScreenRecord(context: Context, mediaProjection: MediaProjection) {
            screenRecorderHelper.start(context, mediaProjection)
        }

        /**
         * Runs the full helper teardown. From O on it also stops ScreenRecordService, while below
         * O no service is stopped here.
         */
        fun onDestroy() {
            screenRecorderHelper.onDestroy(context)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Intent(context, ScreenRecordService::class.java).apply {
                    context.stopService(this)
                }
            }
        }

        /**
         * Returns the file of the current or most recent capture, or null if no capture has
         * started yet.
         */
        fun getFile() = screenRecorderHelper.srFile

        /**
         * hasFace: 带摄像头画面录制（开始时一并申请相机权限）；isCancel 为 true 时取消本次录制，不保存。
         */
        fun toggleScreenRecord(hasFace: Boolean, isCancel: Boolean?) {
            // A null isCancel is handled the same as false, so the call becomes a normal toggle
            // with hasFace passed as needRecord.
            if (isCancel == true) cancelRecord() else toggleScreenRecord(hasFace)
        }

        /**
         * 取消录屏：停止编码并释放，不保存、不回调完成（录屏文件由调用方删除）。
         */
        fun cancelRecord() {
            // Only stops the recorder and releases its encoders; the file in the cache directory
            // is left in place.
            screenRecorderHelper.cancelRecorder(context)
        }
    }

    /**
     * Fetched from the application context on first use, so it does not keep any activity alive.
     */
    private val mMediaProjectionManager: MediaProjectionManager by lazy {
        (Utils.getApp().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager)
    }

    /**
     * 执行录屏动作
     *
     * @param activity
     */
    private fun doScreenRecord(activity: Activity, needRecord: Boolean) {
        // Replaced on every toggle with a new instance bound to the current activity.
        mRxPermissions = RxPermissions((activity as FragmentActivity))
        // 100 * 1024 * 1024 = 104,857,600 bytes. This check applies only when no recording is
        // running, so with that much free space or less a toggle does not start recording.
        if (null == mRecorder && SDCardUtils.getAvailableMemorySize().toLong() <= 100 * 1024 * 1024) {//小于100M弹出空间不足弹窗
            activity.runOnUiThread {
                screenRecordConfigInfo.iScreenRecordListener?.onError(SCREEN_RECORD_NO_MEMORY_ERROR)
            }
            return
        }
        // A toggle while recording always stops, whatever needRecord is. Any exception from the
        // stop path is swallowed.
        if (null != mRecorder) {//停止录屏
            try {
                stopRecordingAndEditVideo(activity)
            } catch (throwable: Throwable) {
                // 停止录屏时的异常不做处理
            }
        } else {//开始录屏
            // hasPermission needs both RECORD_AUDIO and CAMERA. When needRecord is false,
            // RECORD_AUDIO alone is enough.
            if (hasPermission(activity) || (!needRecord && PermissionUtils.checkPermission(activity, arrayOf(Manifest.permission.RECORD_AUDIO)))) {//已经授予过权限
                // A projection kept from an earlier session, for example after a stop below
                // Android O, is reused without asking the user again.
                if (mMediaProjection == null) {
                    requestMediaProjection(activity)
                } else {
                    startCapturing(activity, mMediaProjection!!)
                }
            } else {
                // Below Android M there is no runtime request to make, so a missing permission
                // ends the toggle with SCREEN_RECORD_NO_PERMISSION.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上
                    requestPermission(activity, needRecord)
                } else {
                    MLog.d(TAG, "没有权限")
                    activity.runOnUiThread {
                        screenRecordConfigInfo.iScreenRecordListener?.onError(SCREEN_RECORD_NO_PERMISSION)
                    }
                }
            }
        }
    }

    /**
     * 向用户请求录制授权
     */
    private fun requestMediaProjection(activity: Activity) {
        // startActivityForResult throws when no activity can handle the capture intent. That case
        // is reported as SCREEN_RECORD_NO_SUPPORT_ERROR.
        runCatching {
            activity.startActivityForResult(
                mMediaProjectionManager.createScreenCaptureIntent(),
                REQUEST_CODE_SCREEN_CAPTURE
            )
        }.onFailure {
            MLog.d(TAG, "手机不支持录屏")
            activity.runOnUiThread {
                screenRecordConfigInfo.iScreenRecordListener?.onError(SCREEN_RECORD_NO_SUPPORT_ERROR)
            }

        }

    }

    private fun onActivityForResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE) {
            MLog.d(TAG, "screenRecorder- onActivityForResult")
            runCatching {
                // A null projection returns from the whole method, with no error callback and no
                // recording.
                val mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data) ?: return@onActivityForResult
                MLog.d(TAG, "screenRecorder- mediaProjection")
                this@ScreenRecorderHelper.mMediaProjection = mediaProjection
                mMediaProjectionManager.createScreenCaptureIntent()
                this@ScreenRecorderHelper.start(context, mediaProjection)
            }.onFailure {
                MLog.d(TAG, "开启录屏失败")
                // Posted to the main looper because the context here need not be an Activity.
                mHandler.post {
                    screenRecordConfigInfo.iScreenRecordListener?.onError(SCREEN_RECORD_NO_SUPPORT_ERROR)
                }
            }
        }
    }

    /**
     * Registered by startRecorder and unregistered by stopRecorder, so it receives ACTION_STOP
     * only while a recorder exists.
     */
    private val mStopActionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == ACTION_STOP && context != null) {
                try {
                    stopRecordingAndEditVideo(context)
                } catch (throwable: Throwable) {
                    // 停止录屏时的异常不做处理
                }
            }
        }
    }

    /**
     * The callback is registered on mHandler before capturing starts. When the system ends the
     * projection, onStop stops a running recorder.
     */
    private fun start(context: Context, mediaProjection: MediaProjection) {
        val callback = object : MediaProjection.Callback() {
            override fun onStop() {
                if (mRecorder != null) {
                    stopRecorder(context)
                }
            }
        }
        mProjectionCallback = callback
        // Replaces any earlier projection reference without stopping it.
        mMediaProjection = mediaProjection
        //向用户注册回调
        mediaProjection.registerCallback(callback, mHandler)
        startCapturing(context, mediaProjection)
    }

    /**
     * 停止录屏
     */
    fun onDestroy(context: Context) {
        // Also drops the 1000 ms copy task queued by stopRecordingAndEditVideo if this runs again
        // before that task fires.
        mHandler.removeCallbacksAndMessages(null)
        stopRecorder(context)
        if (mVirtualDisplay != null) {
            mVirtualDisplay!!.setSurface(null)
            mVirtualDisplay!!.release()
            mVirtualDisplay = null
        }
        if (mMediaProjection != null) {
            // The callback is unregistered before stop(), so stopping the projection does not call
            // back into this helper.
            mMediaProjection?.unregisterCallback(mProjectionCallback)
            mMediaProjection?.stop()
            mMediaProjection = null
        }
    }

    /**
     * 开始录屏
     *
     *
     * 此函数将创建在指定路径的文件夹，编码视频/音频
     */
    private fun startCapturing(context: Context, mediaProjection: MediaProjection) {
        //创建存放路径
        val dir = File(context.cacheDir, "ScreenRecord")
        // If the folder cannot be created, cancelRecorder only acts when a recorder already
        // exists. No error reaches the listener.
        if (!dir.exists() && !dir.mkdirs()) {
            cancelRecorder(context)
            return
        }
        //时间格式命名
        val dateFormat = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA)
        // The name has one-second resolution, so two starts within the same second produce the
        // same path.
        val file = File(dir, "Screenshots-${dateFormat.format(Date())}" + ".mp4")
        srFile = file
        // Each start builds a fresh video config from the current orientation and reuses the audio
        // config built on the first start.
        mRecorder = newRecorder(context, mediaProjection, videoEncodeConfig, audioEncodeConfig, file)
        startRecorder(context)
    }

    /**
     * 配置视频编码参数
     */
    private fun createVideoConfig(
        videoCodec: String, videoFrameRate: Int, videoIframe: Int,
        videoBitrate: Int, videoProfileLevel: MediaCodecInfo.CodecProfileLevel?
    ): VideoEncodeConfig {
        // Fills in the default size only when the encoder probe set none, so the fields are never
        // 0 after the first config is built.
        if (recordWidth == 0) {
            recordWidth = 720
        }
        if (recordHeight == 0) {
            recordHeight = 480
        }
        var isPortrait = false
        // Portrait is chosen only when the top activity reports ORIENTATION_PORTRAIT. A null top
        // activity or any other value gives the landscape size.
        if (ActivityUtils.get().topActivity != null) {
            isPortrait =//获取当前屏幕方向
                ActivityUtils.get().topActivity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE &&
                        ActivityUtils.get().topActivity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }
        isPortraitRecord = isPortrait
        // Example: with 1280x720 recorded in portrait, the encoder gets a width of 720 and a
        // height of 1280.
        val width = if (isPortrait) recordHeight else recordWidth
        val height = if (isPortrait) recordWidth else recordHeight
        return VideoEncodeConfig(
            width, height, videoBitrate, videoFrameRate,
            videoIframe, videoCodec, MediaFormat.MIMETYPE_VIDEO_AVC, videoProfileLevel
        )
    }

    /**
     * 配置音频编码参数
     */
    private fun createAudioConfig(
        audioCodec: String,
        audioBitrate: Int,
        audioSampleRate: Int,
        audioChannelCount: Int,
        audioProfile: Int
    ): AudioEncodeConfig {
        return AudioEncodeConfig(
            audioCodec, MediaFormat.MIMETYPE_AUDIO_AAC, audioBitrate,
            audioSampleRate, audioChannelCount, audioProfile
        )
    }

    /**
     * 重启录屏
     */
    private fun startRecorder(context: Context) {
        // The stop receiver is registered only after start() returns. If start() throws, no
        // receiver is left registered.
        val recorder = mRecorder
        if (recorder != null) {
            recorder.start()
            context.registerReceiver(mStopActionReceiver, IntentFilter(ACTION_STOP))
        }
    }

    /**
     * 安全关闭录屏并且释放编码资源
     */
    internal fun stopRecorder(context: Context) {
        // Safe to call repeatedly: quit runs only once per recorder, and unregistering a receiver
        // that is not registered throws, so that exception is caught and ignored.
        if (mRecorder != null) {
            mRecorder!!.quit()
            mRecorder = null
        }
        runCatching {
            context.unregisterReceiver(mStopActionReceiver)
        }
    }

    /**
     * 删除录屏文件
     */
    private fun cancelRecorder(context: Context) {
        // Does nothing when no recorder exists. Otherwise it just calls stopRecorder, and no file
        // is deleted.
        if (mRecorder == null) {
            return
        }
        stopRecorder(context)
    }

    /**
     *
     * 创建并且为ScreenRecorder配置视频和音频编码
     * 创建新的ScreenRecorder 用来接收 VirtualDisplay 和对虚拟显示器进行录屏的编码
     */
    private fun newRecorder(
        context: Context,
        mediaProjection: MediaProjection?,
        video: VideoEncodeConfig,
        audio: AudioEncodeConfig,
        output: File
    ): ScreenRecorder {
        // The display can be null when the projection is null, and it is shared across captures
        // until onDestroy releases it.
        val display = getOrCreateVirtualDisplay(mediaProjection, video)
        val r = ScreenRecorder(video, audio, display, output.absolutePath)
        // The callback object receives the output file, the context and this helper.
        r.setCallback(NewRecorderCallback(output, context, this))
        return r
    }

    /**
     *
     * 创建虚拟显示器或者重新创建其大小已改变的新分辨率
     * VirtualDisplay/图像编码器变迁绕过部分安卓机型无法动态调整VirtualDisplay大小
     */
    private fun getOrCreateVirtualDisplay(
        mediaProjection: MediaProjection?,
        config: VideoEncodeConfig
    ): VirtualDisplay? {
        // A new display is created with density 1, the public flag and no surface or callback.
        if (mVirtualDisplay == null) {
            //创建一个mediaProjection实例作为回调在VirtualDisplay中
            mVirtualDisplay = mediaProjection?.createVirtualDisplay(
                "ScreenRecorder-display0",
                config.width, config.height, 1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                null, null, null
            )
        } else {
            // resize if size not matched
            val size = Point()
            mVirtualDisplay?.display?.getSize(size)
            // The display is resized only when both dimensions differ. Example: a 720x1280 display
            // with a 1280x720 config is resized, but a 1280x1280 display with the same config is
            // not.
            if (size.x != config.width && size.y != config.height) {
                mVirtualDisplay?.resize(config.width, config.height, 1)
            }
        }
        return mVirtualDisplay
    }

    /**
     * 判断是否可录屏（录音权限）
     *
     * @param context
     * @return
     */
    private fun hasPermission(context: Context): Boolean {
        val pm = context.packageManager
        val pkgNm = context.packageName
        // Checks the granted state through PackageManager for this package. No request is made
        // here.
        return (pm.checkPermission(Manifest.permission.RECORD_AUDIO, pkgNm) == PackageManager.PERMISSION_GRANTED
                && pm.checkPermission(Manifest.permission.CAMERA, pkgNm) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * 请求权限（录音权限）
     */
    private fun requestPermission(activity: Activity, needRecord: Boolean) {
        // The camera path asks for CAMERA and RECORD_AUDIO together. If the user refuses, nothing
        // is shown and onError is not called.
        if (needRecord) {
            RequestPermissionHelper.checkPermission(
                activity,
                string(R.string.photo_grant_tips_title),
                string(R.string.photo_grant_tips_content), arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                )
            )
            { grant ->
                if (grant) {
                    // After a grant, consent is always requested again, even if a projection is
                    // already stored.
                    requestMediaProjection(activity)
                }
            }
        } else {
            // Audio-only path: a refusal shows a toast and reports SCREEN_RECORD_NO_PERMISSION.
            RequestPermissionHelper.checkPermission(
                activity,
                "需要录音权限",
                "打开录屏功能需要录音权限", arrayOf(
                    Manifest.permission.RECORD_AUDIO
                )
            )
            { grant ->
                if (grant) {
                    requestMediaProjection(activity)
                } else {
                    MLog.d(TAG, "拒绝授权")
                    activity.runOnUiThread {
                        toastError("请先打开录音权限")
                        screenRecordConfigInfo.iScreenRecordListener?.onError(SCREEN_RECORD_NO_PERMISSION)
                    }
                }
            }
        }
    }

    /**
     * 停止录屏并且剪辑视频
     */
    private fun stopRecordingAndEditVideo(context: Context) {
        mRecorder?.run {
            // Read before teardown. An empty path returns from the whole method, leaving the
            // recorder running and the listener uncalled.
            val savedPath = this.savedPath
            if (savedPath.isNullOrEmpty()) {
                toastError("数据异常,请重试~")
                return
            }
            val returnFile = File(savedPath)
            CMLog.createCustomLog().addIndex("savedPath", savedPath).commitLog("录屏1")

            // From O on, onDestroy also releases the projection and display, so the next start
            // asks for consent again. Below O only the recorder stops, and the projection is kept
            // for reuse.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                this@ScreenRecorderHelper.onDestroy(context)
                val intent = Intent(context, ScreenRecordService::class.java)
                context.stopService(intent)
            } else {
                this@ScreenRecorderHelper.stopRecorder(context)
            }
            // Until the flag is stored as true, saving and reporting are left to
            // StopRecordingCallback, and this method calls neither onRecordFinish nor the copy.
            if (!SPUtil.getInstance().getBoolean("is_request_storage", false)) {
                RequestPermissionHelper.checkPermission(
                    ActivityUtils.get().topActivity,
                    "相册使用权限", "我们需要您同意提供相册使用权限，才能将视频保存哦！",
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    callback = StopRecordingCallback(context, returnFile, this@ScreenRecorderHelper)
                )
            } else {
                // The copy runs 1000 ms later, and only if WRITE_EXTERNAL_STORAGE is granted at
                // that moment. Without it, the file stays only in the cache directory.
                mHandler.postDelayed({
                    if (PermissionUtils.checkPermission(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                        // The file is named after the current epoch time in seconds, such as
                        // 1700000000.mp4. Android R and later write it to the app's external DCIM
                        // folder instead of the storage root.
                        var pathSdCard = Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() / 1000 + ".mp4"
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//先生成path
                            pathSdCard =
                                context.getExternalFilesDir(Environment.DIRECTORY_DCIM).toString() + "/" + System.currentTimeMillis() / 1000 + ".mp4"
                        }
                        kotlin.runCatching {
                            // Only a non-null copy result is added to MediaStore. Any exception is
                            // logged under "录屏2".
                            val copyFilePath = FileUtil.cpFile(returnFile.absoluteFile, pathSdCard)
                            copyFilePath?.let {
                                insertVideoToMediaStore(context, it.absolutePath)
                            }
                        }.onFailure {
                            CMLog.createCustomLog().addIndex("error", it.localizedMessage).commitLog("录屏2")
                        }
                    }
                }, 1000)
                // The context may not be an Activity, for example when stopping from the broadcast
                // receiver, so the result is posted to the main looper. A failure is logged under
                // "录屏3".
                kotlin.runCatching {
                    mHandler.post {
                        screenRecordConfigInfo.iScreenRecordListener?.onRecordFinish(
                            returnFile
                        )
                    }
                }.onFailure {
                    CMLog.createCustomLog().addIndex("error", it.localizedMessage).commitLog("录屏3")
                }
            }
        }
    }

    internal fun insertVideoToMediaStore(context: Context, filePath: String) {
        // A missing file adds no row.
        if (!FileUtil.isFileExist(filePath)) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        val values = initCommonContentValues(filePath, currentTimeMillis)
        // DATE_TAKEN is stored in milliseconds, while DATE_ADDED and DATE_MODIFIED are stored in
        // seconds.
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis())
        if (duration > 0) {
            values.put(MediaStore.Video.VideoColumns.DURATION, duration)
        }
        if (recordWidth > 0) {
            // Matches the swap made in createVideoConfig. Example: 1280x720 recorded in portrait
            // is stored as WIDTH 720 and HEIGHT 1280.
            values.put(MediaStore.Video.VideoColumns.WIDTH, if (isPortraitRecord) recordHeight else recordWidth)
        }
        if (recordHeight > 0) {
            values.put(MediaStore.Video.VideoColumns.HEIGHT, if (isPortraitRecord) recordWidth else recordHeight)
        }

        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        // The insert goes through PrivacyProxyResolver.Proxy with the app's content resolver
        // rather than calling the resolver directly.
        PrivacyProxyResolver.Proxy.insert(
            context.contentResolver,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            values
        )
    }

    private fun initCommonContentValues(filePath: String, currentTimeMillis: Long): ContentValues {
        val values = ContentValues()
        val file = File(filePath)
        values.put(MediaStore.MediaColumns.TITLE, file.name)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMillis / 1000)
        values.put(MediaStore.MediaColumns.DATE_ADDED, currentTimeMillis / 1000)
        // DATA holds the absolute path of the copy, and SIZE is its length when the row is built.
        values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        values.put(MediaStore.MediaColumns.SIZE, file.length())

        return values
    }

    /**
     * 配置录屏监听回调
     */
    interface IScreenRecordListener {
        /**
         * 开始录屏
         */
        fun onStartRecord()

        /**
         * 停止录屏
         */
        fun onStopRecord()

        /**
         * 录屏完成文件地址回调
         */
        fun onRecordFinish(file: File)

        /**
         * 录屏时长回调
         */
        fun onRecordTime(time: Int)

        /**
         * 录屏失败回调
         */
        fun onError(errorCode: Int)

        /**
         * 录音音量回调，0..1
         */
        fun onAudioLevel(level: Float) {}
    }
}

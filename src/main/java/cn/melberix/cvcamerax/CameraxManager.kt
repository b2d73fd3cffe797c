/*
 * Drives CameraX for one PreviewView and binds use cases to the given LifecycleOwner in one of two
 * modes: a preview with video recording, or a preview with still capture plus per-frame analysis.
 * Calls enter through initCameraProvider, which fetches and caches the ProcessCameraProvider, then
 * bindVideoPreview or bindImagePreview unbinds everything first, so only one mode is bound at a
 * time. startRecording therefore needs the video binding, and takePicture needs the image binding.
 * An OrientationEventListener keeps morientation current for each recording and capture, and a
 * main-thread Handler counts recording seconds. Results and errors go to the listeners held in
 * CameraxVideoConfig and CameraxImageConfig.
 */
package cn.melberix.cvcamerax

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.OrientationEventListener
import android.view.Surface
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.video.VideoRecordEvent.Finalize.ERROR_ENCODING_FAILED
import androidx.camera.video.VideoRecordEvent.Finalize.ERROR_FILE_SIZE_LIMIT_REACHED
import androidx.camera.video.VideoRecordEvent.Finalize.ERROR_INSUFFICIENT_STORAGE
import androidx.camera.video.VideoRecordEvent.Finalize.ERROR_INVALID_OUTPUT_OPTIONS
import androidx.camera.video.VideoRecordEvent.Finalize.ERROR_NO_VALID_DATA
import androidx.camera.video.VideoRecordEvent.Finalize.ERROR_RECORDER_ERROR
import androidx.camera.video.VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE
import androidx.camera.video.VideoRecordEvent.Finalize.ERROR_UNKNOWN
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.melberix.utils.util.CuUriUtils
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * see：[cn.melberix.cvcamerax.ICameraxImageControl]
 * [cn.melberix.cvcamerax.ICameraxVideoControl]
 *
 */
class CameraxManager(
    private var context: Context,
    private val previewView: PreviewView,
    private val lifecycleOwner: LifecycleOwner
) : ICameraxImageControl, ICameraxVideoControl {
    /**
     * Fetched once by initCameraProvider and reused for every later rebind; onDestory clears it,
     * so the next bind fetches it again.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Set only by bindVideoPreview; while it is null, startRecording reports INIT_ERROR instead of
     * recording.
     */
    private var videoCapture: VideoCapture<Recorder>? = null
    /**
     * Set only by bindImagePreview; while it is null, takePicture reports INIT_ERROR.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Camera from the last successful bind; its cameraInfo is used to detach state observers
     * before the next bind replaces it.
     */
    private var camera: Camera? = null
    /**
     * Cleared only when a finalize with an error arrives for this same recording, so after a
     * normal stop it still refers to the finished Recording.
     */
    private var recording: Recording? = null
    /**
     * A Surface.ROTATION_* value written on each sensor reading and copied into targetRotation
     * just before each recording or capture; it stays ROTATION_0 until the first reading.
     */
    private var morientation = 0
    /**
     * Seconds counted by mTicker, always one ahead of the last value passed to recordTime; each
     * finalize resets it to 0.
     */
    private var recordingTime = 0
    /**
     * Default configs exist from construction, so listeners and options can be set before any
     * binding happens.
     */
    private var videoConfig: CameraxVideoConfig =
        CameraxVideoConfig.Builder().build()
    private var imageConfig: CameraxImageConfig =
        CameraxImageConfig.Builder().build()

    /**
     * Bound to the main looper, so mTicker and the record events (delivered on the main executor)
     * both run on the main thread.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private var orientationChangeListener: OrientationEventListener? = null

    /**
     * Created on the first image binding and reused across rebinds; onDestory shuts it down and
     * drops it.
     */
    private var analysisExecutor: ExecutorService? = null

    init {
        // Maps the device angle to the rotation used for output: 45–134 gives ROTATION_270,
        // 135–224 gives ROTATION_180, 225–314 gives ROTATION_90, and all else, including 315–359,
        // 0–44 and the unknown value -1, gives ROTATION_0; for example, 90° becomes ROTATION_270.
        orientationChangeListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                morientation = if (45 <= orientation && orientation < 135) {//横屏
                    Surface.ROTATION_270
                } else if (135 <= orientation && orientation < 225) {
                    Surface.ROTATION_180 //竖屏
                } else if (225 <= orientation && orientation < 315) {
                    Surface.ROTATION_90 //横屏
                } else {
                    Surface.ROTATION_0 //竖屏
                }
            }
        }

        // Ties this manager to the owner's lifecycle: sensor listening runs between start and
        // stop, a pause ends any recording, and a destroy releases the camera.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        enableOrientationChangeListener()
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        // Only asks the recording to stop; the finalize event and the
                        // recordFinally or error callback still arrive later through the start
                        // callback.
                        stopRecording()
                    }
                    Lifecycle.Event.ON_STOP -> {
                        // Assumes the listener was created, which the init block always does
                        // before this observer is added.
                        orientationChangeListener!!.disable()
                    }
                    Lifecycle.Event.ON_RESUME -> {
                        enableOrientationChangeListener()
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        onDestory()
                    }
                    else -> {}
                }
            }
        })
    }


    /**
     * Called on both ON_START and ON_RESUME; enabling twice is harmless. The else branch rebuilds
     * the listener with the same angle mapping if it is ever null.
     */
    private fun enableOrientationChangeListener() {
        if (orientationChangeListener != null) {
            orientationChangeListener!!.enable()
        } else {
            orientationChangeListener = object : OrientationEventListener(context) {
                override fun onOrientationChanged(orientation: Int) {
                    morientation = if (45 <= orientation && orientation < 135) {//横屏
                        Surface.ROTATION_270
                    } else if (135 <= orientation && orientation < 225) {
                        Surface.ROTATION_180 //竖屏
                    } else if (225 <= orientation && orientation < 315) {
                        Surface.ROTATION_90 //横屏
                    } else {
                        Surface.ROTATION_0 //竖屏
                    }
                }
            }
            orientationChangeListener!!.enable()
        }
    }


    override fun startRecording() {
        // Uses the current time in milliseconds so that successive default recordings get distinct
        // names.
        val name = "MelbeRix_" + System.currentTimeMillis() + ".mp4"
        startRecording(name)
    }

    /**
     * 设置对OnVideoRecordListener的引用
     *
     * @param onVideoRecordListener 接口回调所有的结果[cn.melberix.cvcamerax.OnVideoRecordListener]。
     */
    override fun setVideoListener(onVideoRecordListener: OnVideoRecordListener) {
        videoConfig.setOnVideoRecordListener(onVideoRecordListener)
    }

    override fun setImageTakeListener(onImageTakeListener: OnImageTakeListener) {
        imageConfig.setOnImageTakeListener(onImageTakeListener)
    }

    @SuppressLint("RestrictedApi")
    fun startRecording(fileName: String) {
        val videoName = fileName
        // Storage permissions are checked only below Android Q and only when external storage is
        // used; WRITE is checked first, then READ, and a failure sends PERMISSION_ERROR and
        // records nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)[0]
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED && videoConfig.isUseExternalStorage) {
                Error.PERMISSION_ERROR.message = "hasn't permission of WRITE_EXTERNAL_STORAGE"
                sendError(Error.PERMISSION_ERROR)
                return
            } else {
                val permission2 = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)[0]
                if (ContextCompat.checkSelfPermission(context, permission2) != PackageManager.PERMISSION_GRANTED && videoConfig.isUseExternalStorage) {
                    Error.PERMISSION_ERROR.message = "hasn't permission of READ_EXTERNAL_STORAGE"
                    sendError(Error.PERMISSION_ERROR)
                    return
                }
            }
        }
        // Stops any earlier recording before a new one is started and the recording field is
        // overwritten.
        stopRecording()
        // All three output targets are built, but only the one chosen below is used.
        val mediaStoreOutput = MediaStoreOutputOptions.Builder(
            context.contentResolver,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        )
            .setContentValues(
                ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, videoName)
                }).build()
        val fileStoreOutput = FileOutputOptions
            .Builder(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath, videoName))
            .build()
        val cacheStoreOutput = FileOutputOptions
            .Builder(File(getCacheFilePath(), videoName))
            .build()

        videoCapture?.let { capture ->
            capture.targetRotation = morientation
            val recorder = capture.output
            // External storage on Q or later writes into the MediaStore video collection under the
            // given display name; below Q it writes to the public Movies directory; otherwise it
            // writes to the app's private folder from getCacheFilePath.
            var pendingRecording = when {
                videoConfig.isUseExternalStorage -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) recorder.prepareRecording(context, mediaStoreOutput) else recorder.prepareRecording(context, fileStoreOutput)
                }
                else -> {
                    recorder.prepareRecording(context, cacheStoreOutput)
                }
            }
            // Audio is added only when RECORD_AUDIO is granted and isAudioEnabled is set;
            // otherwise the recording has no sound and no error is raised.
            if (ContextCompat.checkSelfPermission(context, arrayOf(Manifest.permission.RECORD_AUDIO)[0]) == PackageManager.PERMISSION_GRANTED && videoConfig.isAudioEnabled
            ) {
                pendingRecording = pendingRecording.withAudioEnabled()
            }
            var current: Recording? = null
            // The callback compares against current, the Recording this call started, so a failed
            // finalize of an older recording cannot close a newer one.
            current = pendingRecording.start(ContextCompat.getMainExecutor(context)) { recordEvent ->
                if (recordEvent is VideoRecordEvent.Start) {
                    // The ticker starts only when CameraX reports that the recording has actually
                    // started, so recordTime(0) fires together with recordStart.
                    sendRecordingHandler()
                    videoConfig.onVideoRecordListener?.recordStart()
                } else if (recordEvent is VideoRecordEvent.Finalize) {
                    // The ticker is stopped on every finalize, with or without an error, before
                    // any listener callback runs.
                    stopRecordingHandler()
                    if (recordEvent.hasError()) {
                        // On a failed finalize the recording is closed and dropped if it is still
                        // the current one, so a later stopRecording() has nothing to stop.
                        if (recording === current) {
                            recording?.let {
                                it.close()
                            }
                            recording = null
                        }
                        // Turns the finalize error code into its constant's name; any other code
                        // becomes, for example, "Unknown(42)".
                        Error.RECORDRESULT_ERROR.message = when (recordEvent.error) {
                            ERROR_UNKNOWN -> "ERROR_UNKNOWN"
                            ERROR_FILE_SIZE_LIMIT_REACHED -> "ERROR_FILE_SIZE_LIMIT_REACHED"
                            ERROR_INSUFFICIENT_STORAGE -> "ERROR_INSUFFICIENT_STORAGE"
                            ERROR_SOURCE_INACTIVE -> "ERROR_SOURCE_INACTIVE"
                            ERROR_INVALID_OUTPUT_OPTIONS -> "ERROR_INVALID_OUTPUT_OPTIONS"
                            ERROR_ENCODING_FAILED -> "ERROR_ENCODING_FAILED"
                            ERROR_RECORDER_ERROR -> "ERROR_RECORDER_ERROR"
                            ERROR_NO_VALID_DATA -> "ERROR_NO_VALID_DATA"
                            else -> "Unknown(${recordEvent.error})"
                        }
                        sendError(Error.RECORDRESULT_ERROR)
                    } else {
                        videoConfig.onVideoRecordListener?.let { listener ->
                            val uri = Uri.parse(CuUriUtils.uri2File(recordEvent.outputResults.outputUri).absolutePath)
                            // mTicker increments after reporting, so after ticks reporting 0, 1
                            // and 2, recordingTime is 3, and 3 - 1 = 2 is the last second shown;
                            // max keeps this at 0 if no tick ran.
                            listener.recordFinally(uri, max(0, recordingTime - 1))
                        }
                    }
                    // Reset after every finalize, so the next recording counts from 0.
                    recordingTime = 0
                }
            }
            recording = current
        } ?: run {
            // Reached when startRecording is called before bindVideoPreview has run or after
            // onDestory.
            Error.INIT_ERROR.message = "VideoCapture未初始化"
            sendError(Error.INIT_ERROR)
        }
    }

    /**
     * 切换预览的CameraSelector
     * @param isFront true：前置预览；false：后置预览
     */
    override fun changeVideoCameraSelector(isFront: Boolean) {
        // The selector must be stored before the rebind, because bindVideoPreview reads it from
        // videoConfig.
        videoConfig.setCameraSelector(isFront)
        initCameraProvider(1)
    }

    override fun getCurrentPreviewBitmap(): Bitmap? {
        return previewView.bitmap
    }

    override fun observePreviewStatus(status: (status: Int) -> Unit) {
        // Observed through lifecycleOwner, so callbacks arrive only while it is active;
        // StreamState IDLE is reported as 0 and STREAMING as 1.
        previewView.previewStreamState.observe(lifecycleOwner) { state ->
            if (state == PreviewView.StreamState.IDLE) {
                status(0)
            } else if (state == PreviewView.StreamState.STREAMING) {
                status(1)
            }
        }
    }

    /**
     * 在录制前，使用它来设置视频和图片文件是否被存储到外部
     * @param isExternal 是否使用外部存储
     *
     */
    override fun isUseExternalStorage(isExternal: Boolean) {
        // Sets both configs together; the video flag is read when a recording starts and the image
        // flag when each picture is taken.
        videoConfig.setIsUseExternalStorage(isExternal)
        imageConfig.setIsUseExternalStorage(isExternal)
    }


    override fun onDestory() {
        // Drops pending ticker posts, unbinds every use case, stops the analysis thread and clears
        // all camera references; afterwards a new initCameraProvider call starts again from a
        // fresh provider fetch.
        mHandler.removeCallbacksAndMessages(null)
        cameraProvider?.unbindAll()
        analysisExecutor?.shutdown()
        analysisExecutor = null
        cameraProvider = null
        videoCapture = null
        imageCapture = null
        camera = null
    }

    @SuppressLint("RestrictedApi")
    override fun stopRecording() {
        // Stops the second counter at once rather than waiting for the finalize event.
        stopRecordingHandler()
        recording?.let {
            it.stop()
        }
    }

    /**
     * Reports a second, increments the count, then reschedules itself on the next whole second of
     * uptime, so the first interval is shorter than a second.
     */
    private val mTicker: Runnable by lazy {
        object : Runnable {
            override fun run() {
                videoConfig.onVideoRecordListener?.let {
                    it.recordTime(recordingTime++)
                }
                val uptimeMillis = SystemClock.uptimeMillis()
                // For example, at uptime 12345 ms the delay is 1000 - 345 = 655, so the next run
                // is posted at 13000.
                val delaytime = 1000 - uptimeMillis % 1000
                mHandler.postAtTime(this, uptimeMillis + delaytime)
            }
        }
    }

    /**
     * 发送record处理程序。这是一个帮助方法。
     */
    private fun sendRecordingHandler() {
        // The first run happens immediately and reports 0; later runs come from mHandler.
        mTicker.run()
    }

    /**
     * 停止帮助录像。这是一个帮助方法。
     */
    private fun stopRecordingHandler() {
        // Clears every pending post on mHandler, which in this class only ever carries mTicker.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 获取CameraProvider并绑定用例
     * @param configUseCase 1：视频；2：图片
     */
    private fun initCameraProvider(configUseCase: Int) {
        // Runs on the UI thread after previewView's queued work. A cached provider binds right
        // away; otherwise the provider is fetched asynchronously, cached and then bound on the
        // main executor.
        previewView.post {
            cameraProvider?.let { provider ->
                when (configUseCase) {
                    // 1 binds video, 2 binds image; any other value binds nothing.
                    1 -> bindVideoPreview(provider)
                    2 -> bindImagePreview(provider)
                }
            } ?: kotlin.run {
                // runCatching swallows exceptions thrown by getInstance itself; failures inside
                // the listener are sent as INIT_ERROR instead.
                runCatching {
                    val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
                    cameraProviderFuture.addListener({
                        try {
                            cameraProvider = cameraProviderFuture.get()
                            when (configUseCase) {
                                1 -> bindVideoPreview(cameraProviderFuture.get())
                                2 -> bindImagePreview(cameraProviderFuture.get())
                            }
                        } catch (e: Exception) {
                            Error.INIT_ERROR.message = e.toString()
                            sendError(Error.INIT_ERROR)
                        }
                    }, ContextCompat.getMainExecutor(context))
                }
            }
        }
    }


    @SuppressLint("RestrictedApi")
    private fun bindImagePreview(cameraProvider: ProcessCameraProvider) {
        // Posted again, so previewView's display and metrics are read on the UI thread.
        previewView.post {
            val metrics = DisplayMetrics().also { previewView.display.getRealMetrics(it) }
            // The image path always passes isVideo = false, so the special case for video in
            // aspectRatio never applies here.
            val screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels)

            val rotation = previewView.display.rotation
            // COMPATIBLE mode makes PreviewView render through a TextureView.
            previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            val preview =
                Preview.Builder().setTargetAspectRatio(screenAspectRatio).setTargetRotation(rotation)
                    .build()
            preview.surfaceProvider = previewView.surfaceProvider

            val imageCaptureBuilder = ImageCapture.Builder()
            // Quality outside 1..100 falls back to 50; for example, 0 or 101 both become 50.
            imageCapture = imageCaptureBuilder.setJpegQuality(if (imageConfig.quality in 1..100) {
                imageConfig.quality
            } else {
                50
            }).setBufferFormat(ImageFormat.JPEG)
                .setIoExecutor(imageConfig.ioExecutor)
                .setCaptureMode(imageConfig.captureType)
                .setFlashMode(imageConfig.flashMode).setTargetAspectRatio(screenAspectRatio)
                .setTargetRotation(rotation).build()

            // STRATEGY_KEEP_ONLY_LATEST drops frames while the analyzer is busy, so a slow
            // listener sees only the newest frame.
            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetAspectRatio(screenAspectRatio).setTargetRotation(rotation)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            setLuminosityAnalyzer(imageAnalysis)

            // Unbinds every use case, including the video ones, before binding the image set.
            cameraProvider.unbindAll()
            // Detaches observers on the previous camera's state; otherwise each rebind would add
            // another observer and the same error would be reported more than once.
            camera?.cameraInfo?.let { removeCameraStateObservers(it) }
            try {
                camera = cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    imageConfig.cameraSelector,
                    preview,
                    imageCapture,
                    imageAnalysis
                )
                camera?.cameraInfo?.let {
                    // Observed only after a successful bind; if bindToLifecycle throws, camera
                    // keeps its previous value and no observer is attached.
                    observeCameraState(it)
                }
            } catch (exc: Exception) {
                Error.INIT_ERROR.message = exc.toString()
                sendError(Error.INIT_ERROR)
            }
        }
    }

    private fun removeCameraStateObservers(cameraInfo: CameraInfo) {
        cameraInfo.cameraState.removeObservers(lifecycleOwner)
    }

    private fun observeCameraState(cameraInfo: CameraInfo) {
        // Only states carrying one of the listed error codes are reported, all as CAMERA_ERROR;
        // states with no error, or with any other code, are ignored.
        cameraInfo.cameraState.observe(lifecycleOwner) { cameraState ->
            cameraState.error?.let { error ->
                when (error.code) {
                    CameraState.ERROR_MAX_CAMERAS_IN_USE -> {
                        Error.CAMERA_ERROR.message = "Max cameras in use"
                        sendError(Error.CAMERA_ERROR)
                    }
                    CameraState.ERROR_CAMERA_IN_USE -> {
                        Error.CAMERA_ERROR.message = "Camera in use"
                        sendError(Error.CAMERA_ERROR)
                    }
                    CameraState.ERROR_OTHER_RECOVERABLE_ERROR -> {
                        Error.CAMERA_ERROR.message = "Other recoverable error"
                        sendError(Error.CAMERA_ERROR)
                    }
                    CameraState.ERROR_STREAM_CONFIG -> {
                        Error.CAMERA_ERROR.message = "Stream config error"
                        sendError(Error.CAMERA_ERROR)
                    }
                    CameraState.ERROR_CAMERA_DISABLED -> {
                        Error.CAMERA_ERROR.message = "Camera disabled"
                        sendError(Error.CAMERA_ERROR)
                    }
                    CameraState.ERROR_CAMERA_FATAL_ERROR -> {
                        Error.CAMERA_ERROR.message = "Fatal error"
                        sendError(Error.CAMERA_ERROR)
                    }
                    CameraState.ERROR_DO_NOT_DISTURB_MODE_ENABLED -> {
                        Error.CAMERA_ERROR.message = "Do not disturb mode enabled"
                        sendError(Error.CAMERA_ERROR)
                    }
                }
            }
        }
    }


    private fun setLuminosityAnalyzer(imageAnalysis: ImageAnalysis) {
        // Reuses the existing single thread if one exists, so repeated image binds do not create
        // new executors.
        val executor = analysisExecutor ?: Executors.newSingleThreadExecutor().also { analysisExecutor = it }
        imageAnalysis.setAnalyzer(executor) { imageProxy ->
            try {
                imageConfig.onImageTakeListener?.takeImageAnalyzeProxy(imageProxy)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The frame is always closed after the listener returns, even if it throws, so
                // CameraX can deliver the next frame; the listener must not keep the ImageProxy
                // afterwards.
                imageProxy.close()
            }
        }
    }


    /**
     * 绑定预览
     */
    @SuppressLint("RestrictedApi", "UnsafeOptInUsageError")
    private fun bindVideoPreview(cameraProvider: ProcessCameraProvider) {
        // Not posted; it relies on being called from initCameraProvider's posted block or from the
        // provider listener on the main executor.
        val metrics = DisplayMetrics().also { previewView.display.getRealMetrics(it) }
        // Passes isVideo = true, so the back-camera special case in aspectRatio can choose 4:3.
        val screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels, true)

        val rotation = previewView.display.rotation
        previewView.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        val preview =
            Preview.Builder().setTargetAspectRatio(screenAspectRatio).setTargetRotation(rotation)
                .build()

        preview.surfaceProvider = previewView.surfaceProvider

        val recorderBuilder = Recorder.Builder()
        recorderBuilder.setQualitySelector(videoConfig.videoQualitySelector)
        // A custom executor is set only when the config provides one; otherwise the Recorder uses
        // its own.
        videoConfig.recorderExecutor?.let {
            recorderBuilder.setExecutor(it)
        }
        recorderBuilder.setTargetVideoEncodingBitRate(videoConfig.bitRate)
        val recorder = recorderBuilder.build()
        // A new VideoCapture replaces the previous one, so a Recording started on the old recorder
        // is not carried over.
        videoCapture = VideoCapture.Builder(recorder).apply {
            setTargetFrameRate(videoConfig.frame)
        }.build()
        // Unbinds the image and analysis use cases too, so after this call takePicture has no
        // bound capture to use.
        cameraProvider.unbindAll()
        camera?.cameraInfo?.let { removeCameraStateObservers(it) }
        try {
            camera = cameraProvider.bindToLifecycle(
                lifecycleOwner, videoConfig.cameraSelector, preview, videoCapture
            )
            camera?.cameraInfo?.let {
                observeCameraState(it)
            }
        } catch (exc: Exception) {
            Error.INIT_ERROR.message = exc.toString()
            sendError(Error.INIT_ERROR)
        }
    }

    private fun aspectRatio(width: Int, height: Int, isVideo: Boolean = false): Int {
        // Picks the standard ratio closest to the screen's long side divided by its short side;
        // for example, 1080x2340 gives 2.167, which is 0.833 from 4:3 and 0.389 from 16:9, so the
        // result is 16:9.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        val diffRatio43 = abs(previewRatio - RATIO_4_3_VALUE)
        val diffRatio169 = abs(previewRatio - RATIO_16_9_VALUE)
        // A tie chooses 4:3, and so does a 1536x2048 screen, which gives exactly 1.333.
        return if (diffRatio43 <= diffRatio169) {
            AspectRatio.RATIO_4_3
        } else if (isVideo && videoConfig.cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA && isHarmonyOs()) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    private fun isHarmonyOs(): Boolean {
        // Returns true only if a class named ohos.utils.system.SystemCapability can be loaded.
        return try {
            Class.forName("ohos.utils.system.SystemCapability")
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    override fun startImageSurface() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        // Returns silently without camera permission; no error reaches any listener, and nothing
        // is bound.
        if (ContextCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_GRANTED
        ) {
            // 未授权，不进行后续操作
            return
        }
        initCameraProvider(2)
    }

    override fun takePicture() {
        // Default name from the current time in milliseconds, with a .jpeg extension.
        takePicture("MelbeRix_" + System.currentTimeMillis() + ".jpeg")
    }

    private fun sendError(error: Error) {
        // Each error goes to both listeners when they are set, so an image error also reaches the
        // video listener and the reverse; with no listeners, the error is dropped.
        videoConfig.onVideoRecordListener?.let {
            it.recordError(error)
        }
        imageConfig.onImageTakeListener?.let {
            it.takeError(error)
        }
    }

    /**
     * 给定图片文件名，则拍照并存储
     * @param fileName 图片文件名，根据是否使用外部存储，存储在软件私有目录或者公有目录
     */
    fun takePicture(fileName: String) {
        imageCapture?.let { capture ->
            capture.targetRotation = morientation
            capture.takePicture(getImageOutputOptions(fileName),
                ContextCompat.getMainExecutor(context),
                object : ImageCapture.OnImageSavedCallback {
                    override fun onError(exc: ImageCaptureException) {
                        Error.PICTURERESULT_ERROR.message = exc.toString()
                        sendError(Error.PICTURERESULT_ERROR)
                    }

                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        // A null savedUri is reported as PICTURERESULT_ERROR rather than as
                        // success.
                        output.savedUri?.let { uri ->
                            if (imageConfig.isUseExternalStorage) {
                                // 通知多媒体库
                                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                mediaScanIntent.data = uri
                                // Only pictures saved to shared storage are announced to the media
                                // scanner; private files are not.
                                context.sendBroadcast(mediaScanIntent)
                            }
                            imageConfig.onImageTakeListener?.let {
                                // The saved Uri goes through CuUriUtils.uri2File, and the absolute
                                // path is re-parsed into a Uri before takeSuccess gets it.
                                val fileUri = Uri.parse(CuUriUtils.uri2File(uri).absolutePath)
                                it.takeSuccess(fileUri)
                            }
                        } ?: run {
                            Error.PICTURERESULT_ERROR.message = "take uri is null"
                            sendError(Error.PICTURERESULT_ERROR)
                        }
                    }
                })
        } ?: run {
            Error.INIT_ERROR.message = "imageCapture is not init"
            sendError(Error.INIT_ERROR)
        }
    }

    private fun getImageOutputOptions(path: String): ImageCapture.OutputFileOptions {
        val name = path
        val metadata = ImageCapture.Metadata()
        // The horizontal flip is set only when the stored selector equals DEFAULT_FRONT_CAMERA, so
        // front-camera pictures are saved mirrored.
        if (imageConfig.cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
            metadata.isReversedHorizontal = true
        }
        val fileOutputOptions = when {
            imageConfig.isUseExternalStorage -> {
                val outputFileOptionsBuilder: ImageCapture.OutputFileOptions.Builder
                // On Q or later the picture is inserted into the primary external images
                // collection by display name; below Q it is written to the public Pictures
                // directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                    outputFileOptionsBuilder =
                        ImageCapture.OutputFileOptions.Builder(context.contentResolver, MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues)
                } else {
                    val photoFile = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath, name
                    )
                    outputFileOptionsBuilder = ImageCapture.OutputFileOptions.Builder(photoFile)
                }
                outputFileOptionsBuilder.setMetadata(metadata).build()
            }
            else -> {
                // Without external storage, the picture goes to the same private folder that
                // recordings use.
                val photoFile = File(getCacheFilePath(), name)
                ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build()
            }
        }
        return fileOutputOptions
    }

    override fun changeImageCameraSelector(isFront: Boolean) {
        // Stores the selector first, because bindImagePreview reads it during the rebind.
        imageConfig.setCameraSelector(isFront)
        initCameraProvider(2)
    }

    private fun getCacheFilePath(): String {
        // The folder lives under the app's files directory, not its cache, and it is created on
        // first use.
        val parentFile = context.filesDir.absolutePath + File.separator + "Melberix_Camerax"
        return File(parentFile).apply {
            if (!exists()) mkdirs()
        }.absolutePath
    }
}

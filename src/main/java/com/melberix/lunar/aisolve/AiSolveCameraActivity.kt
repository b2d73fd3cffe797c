/*
 * Runs a screen where the user takes a photo with the back camera or picks an image, crops it,
 * uploads it and opens a result screen. After permission is granted, startCamera binds preview and
 * capture to the activity lifecycle. A shot or a picked file is compressed by Luban into getPath,
 * decoded and passed to showImage, which corrects rotation from EXIF and switches the layout into
 * the crop step. The crop button maps the overlay rectangle into bitmap pixels and uploads the cut
 * region; on success a local copy is saved, AISolveResultActivity is started and the screen resets
 * to the preview. Shared state ties this together: imageFile must point at the shown image before
 * showImage runs, isCameraInit decides whether a capture tap shoots or starts the camera, and
 * isCropStep decides what back does.
 */
package com.melberix.lunar.aisolve

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import cn.melberix.cupermissions.CuPermissions

import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunar.livemodule.config.QiniuUploader
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.RequestPermissionHelperV2
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Views are held in nullable fields bound in initData, so every UI access goes through ?. and
 * quietly does nothing if a view is absent.
 */
class AiSolveCameraActivity : BaseActivity2() {

    /**
     * Camera plus the image permissions from buildImagePermissions; both buttons check the whole
     * array, so a denied image permission also blocks taking a photo.
     */
    private val needPermissions =
        arrayOf(Manifest.permission.CAMERA) + buildImagePermissions()

    /**
     * Set only after bindToLifecycle succeeds; it makes the capture button shoot instead of
     * starting the camera, and stops the gallery button from rebinding.
     */
    private var isCameraInit: Boolean = false

    private var cameraExecutor: ExecutorService? = null

    //是否进入裁剪步骤
    private var isCropStep: Boolean = false

    //是否本地相册上传
    internal var isFromPhotoGraph = false

    private var ivBack: ImageView? = null

    private var previewView: PreviewView? = null

    private var imageView: ImageView? = null

    private var cropOverlayView: AiSolveCropOverlayView? = null

    private var takePhotoLayout: ConstraintLayout? = null

    private var cropLayout: ConstraintLayout? = null

    private var loadingProgress: ProgressBar? = null

    private var resetLayout: LinearLayout? = null

    private var btnCrop: ImageView? = null

    private var bottomContainer: ConstraintLayout? = null

    private var indecatorContainer: ConstraintLayout? = null

    /**
     * Latest captured or picked file, replaced by the compressed output on success;
     * rotateBitmapIfRequired reads EXIF from it, so it has to point at the displayed image before
     * showImage is called.
     */
    internal var imageFile: File? = null

    /**
     * Assigned in startCamera; takePicture returns silently while it is null.
     */
    private var imageCapture: ImageCapture? = null

    override fun contentViewId(): Int {
        return R.layout.ai_solve_camera_layout
    }

    override fun initData() {
        ivBack = findViewById(R.id.ivBack)
        previewView = findViewById(R.id.previewView)
        imageView = findViewById(R.id.imageView)
        cropOverlayView = findViewById(R.id.cropOverlayView)
        takePhotoLayout = findViewById(R.id.btnTakePhotoLayout)
        cropLayout = findViewById(R.id.btnCropLayout)
        loadingProgress = findViewById(R.id.loadingProgress)
        resetLayout = findViewById(R.id.btnReset)
        btnCrop = findViewById(R.id.btnCrop)
        bottomContainer = findViewById(R.id.bottomContainer)
        indecatorContainer = findViewById(R.id.indecatorContainer)

        //拍照
        findViewById<ImageView>(R.id.btnCapture).setOnClickListener {
            // A tap before the camera is bound only starts it; taking the photo then needs another
            // tap.
            if (CuPermissions.isGrantedPermissions(this, needPermissions)) {
                if (isCameraInit) {
                    takePicture()
                } else {
                    startCamera()
                }
            } else {
                // After the user grants, only the camera is started here, so the first photo again
                // needs a new tap.
                RequestPermissionHelperV2.requestPermission(this, needPermissions) { success ->
                    if (success) {
                        startCamera()
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        //相册
        findViewById<ImageView>(R.id.btnGallery).setOnClickListener {
            if (CuPermissions.isGrantedPermissions(this, needPermissions)) {
                // Binding is asynchronous, so the picker opens without waiting; the preview only
                // matters once the user resets back to it.
                if (!isCameraInit) {
                    startCamera()
                }
                pickImageLauncher.launch("image/*")
            } else {
                RequestPermissionHelperV2.requestPermission(this, needPermissions) { success ->
                    if (success) {
                        startCamera()
                        pickImageLauncher.launch("image/*")
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        //裁剪
        btnCrop?.setOnClickListener {
            cropImage2()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        //重置
        resetLayout?.setOnClickListener {
            resetView()
            SensorsCustomReport.reportAiSolvePageVisit("确认页面点击重拍")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        //返回
        ivBack?.setOnClickListener {
            back()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // 检查相机权限
        checkCameraPermissions()
        // 初始化相机执行器
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    /**
     * In the crop step, back returns to the live preview through resetView instead of closing;
     * otherwise the screen finishes.
     */
    private fun back() {
        if (isCropStep) {
            isCropStep = false
            resetView()
        } else {
            finish()
        }
    }

    private val scaleGestureDetector by lazy { ScaleGestureDetector(this, ScaleListener()) }

    private var scaleFactor = 1f

    /**
     * Touches that child views do not consume arrive here and are fed to the pinch detector;
     * returning true marks each one as consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        return true
    }

    override fun onBackPressed() {
        back()
    }

    /**
     * Called from initData so the permission prompt appears when the screen opens; the camera
     * starts only on success.
     */
    private fun checkCameraPermissions() {
        RequestPermissionHelperV2.requestPermission(this, needPermissions) { success ->
            if (success) {
                startCamera()
            }
        }
    }

    /**
     * Needs startCamera to have set imageCapture. The shot goes to a timestamped JPEG in cacheDir,
     * callbacks run on the main executor, and a saved file is compressed by Luban into getPath
     * before it is decoded and shown.
     */
    private fun takePicture() {
        val imageCapture = imageCapture ?: return
        val photoFile = File(
            cacheDir,
            "temp_" + System.currentTimeMillis() + ".jpg"
        )
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Falls back to the file's own Uri when the result carries none.
                    val savedUri = output.savedUri ?: Uri.fromFile(photoFile)
                    // A missing or empty file means nothing usable was written, so compression is
                    // skipped.
                    if (!photoFile.exists() || photoFile.length() == 0L) {
                        toastError("拍照失败，请重试")
                        return
                    }
                    Luban.with(this@AiSolveCameraActivity)
                        .load(savedUri)
                        .ignoreBy(200) // 忽略小于 200KB 的图片
                        .setTargetDir(getPath()) // 设置输出目录
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {
                            }

                            override fun onSuccess(file: File?) {
                                // 压缩完成后的文件
                                if (file != null) {
                                    // Set before decoding because showImage reads the EXIF
                                    // orientation from imageFile.
                                    imageFile = file
                                    if (TextUtils.isEmpty(imageFile?.absolutePath)) {
                                        toastError("拍照失败，请重试")
                                        CMLog.createCustomLog()
                                            .commitLogAndException("AI拍照答题", "压缩失败")
                                        return
                                    }
                                    // decodeFile returns null for an undecodable file. Passing
                                    // null to showImage throws, and the failure is shown to the
                                    // user and logged.
                                    runCatching {
                                        val bitmap =
                                            BitmapFactory.decodeFile(imageFile?.absolutePath)
                                        showImage(bitmap)
                                    }.onFailure { e ->
                                        toastError("拍照失败，请重试")
                                        CMLog.createCustomLog()
                                            .commitLogAndException("AI拍照答题", "图片解析失败${e.message}")
                                    }
                                }
                            }

                            override fun onError(e: Throwable?) {
                                toastError("拍照失败，请重试")
                                CMLog.createCustomLog()
                                    .commitLogAndException("AI拍照答题", "压缩失败${e?.message}")
                            }
                        }).launch()
                }

                // Capture failures are logged only; this path shows no toast.
                override fun onError(exc: ImageCaptureException) {
                    CMLog.createCustomLog().commitLogAndException("AI拍照答题", "拍照失败${exc.message}")
                }
            }
        )
    }

    private var cameraControl: CameraControl? = null

    /**
     * Fetches the process camera provider asynchronously and binds back-camera preview and capture
     * to this activity on the main thread. It can run several times, from the permission callback
     * and from both buttons, so each run unbinds everything first.
     */
    internal fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()

            // 确保Activity仍然活跃
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // Returning here leaves isCameraInit false, so the next capture or gallery tap
                // tries again.
                return@addListener
            }

            // 解绑之前的所有用例
            cameraProvider.unbindAll()

            val preview = Preview.Builder().build().apply {
                setSurfaceProvider(previewView?.surfaceProvider)
            }

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            val imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            // Stored before binding, but takePicture is reached only after isCameraInit turns
            // true.
            this.imageCapture = imageCapture

            try {
                val camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageCapture
                )
                // Kept for pinch zoom in ScaleListener.
                cameraControl = camera.cameraControl
                isCameraInit = true
            } catch (e: Exception) {
                CMLog.createCustomLog().commitLogAndException("AI拍照答题", "相机启动失败${e.message}")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Accumulates the pinch factor across gestures: at 2.5, a step of 1.4 gives 3.5, clamped to
     * 3.0; at 1.2, a step of 0.5 gives 0.6, clamped to 1.0. Before binding, cameraControl is null
     * and the zoom call is skipped, though scaleFactor still changes.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // 计算新的缩放倍数
            scaleFactor *= detector.scaleFactor

            // 限制缩放范围在1.0f到3.0f之间
            scaleFactor = scaleFactor.coerceIn(1.0f, 3.0f)

            // 更新相机的缩放倍数
            cameraControl?.setZoomRatio(scaleFactor)

            return true
        }
    }

    /**
     * Result of the system content picker; a null uri, as when the user cancels, does nothing.
     * Chosen content is copied into cacheDir, size-checked, compressed and shown, and the image is
     * marked as coming from the gallery.
     */
    internal val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let {
                val mimeType = applicationContext.contentResolver.getType(it)

                // The picker filter only asks for images, so the resolved MIME type is checked
                // again here.
                if (mimeType != null && mimeType.startsWith("image/")) {
                    // 图片文件，压缩后显示
                    val sourceFile = uriToFile(it)
                    imageFile = sourceFile
                    // The limit is 1024 × 1024 × 50 = 52,428,800 bytes, measured on the local copy
                    // after it is written.
                    if (imageFile!!.length() > 1024 * 1024 * 50) {
                        runOnUiThread {
                            toastError("图片过大，请选择小于50M的图片")
                        }
                        return@registerForActivityResult
                    }
                    Luban.with(this)
                        .load(imageFile?.absoluteFile)
                        .ignoreBy(200) // 忽略小于 200KB 的图片
                        .setTargetDir(getPath()) // 设置输出目录
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {
                            }

                            override fun onSuccess(file: File?) {
                                // 压缩完成后的文件
                                if (file != null) {
                                    imageFile = file
                                    // Labels the upload report as a gallery upload; resetView
                                    // clears it.
                                    isFromPhotoGraph = true
                                    val bitmap: Bitmap? =
                                        BitmapFactory.decodeFile(imageFile!!.absolutePath)
                                    // Unlike the camera path, a null decode is checked here
                                    // instead of relying on an exception.
                                    if (bitmap != null) showImage(bitmap) else toastError("拍照失败，请重试")
                                }
                            }

                            override fun onError(e: Throwable?) {
                                toastError("拍照失败，请重试")
                                CMLog.createCustomLog()
                                    .commitLogAndException("AI拍照答题", "压缩失败${e?.message}")
                            }
                        }).launch()

                } else {
                    toastError("请选择图片文件")
                }
            }
        }

    /**
     * Copies the content into a timestamped file in cacheDir. If the resolver returns no stream,
     * the file is returned without being written, so its length reads 0.
     */
    private fun uriToFile(uri: Uri): File {
        val file = File(cacheDir, "temp_${System.currentTimeMillis()}.jpg")
        contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        }
        return file
    }

    /**
     * Switches from preview to crop mode. The shown bitmap is the EXIF-corrected copy, so later
     * crop coordinates refer to it, not to the decoded original. Bottom-bar changes are posted to
     * run after the current layout pass, and isCropStep is set inside that post.
     */
    internal fun showImage(bitmap: Bitmap) {
        val rotatedBitmap = rotateBitmapIfRequired(bitmap)

        imageView?.setImageBitmap(rotatedBitmap)
        imageView?.visibility = View.VISIBLE
        previewView?.visibility = View.GONE
        indecatorContainer?.visibility = View.GONE

        bottomContainer?.post {
            bottomContainer?.layoutParams?.height =
                resources.getDimensionPixelSize(cn.melberix.cv.imview.R.dimen.dp_166)

            cropLayout?.visibility = View.VISIBLE
            takePhotoLayout?.visibility = View.GONE

            // 显示裁剪覆盖层
            cropOverlayView?.visibility = View.VISIBLE
            isCropStep = true
            bottomContainer?.requestLayout()
        }
    }

    /**
     * Locks the crop controls while an upload is pending; hideLoading undoes this and also
     * re-enables overlay dragging, which cropImage2 switches off.
     */
    private fun showLoading() {
        loadingProgress?.visibility = View.VISIBLE
        btnCrop?.visibility = View.INVISIBLE
        resetLayout?.apply {
            isEnabled = false
            isClickable = false
        }
    }

    private fun hideLoading() {
        loadingProgress?.visibility = View.GONE
        btnCrop?.visibility = View.VISIBLE
        resetLayout?.apply {
            isEnabled = true
            isClickable = true
        }
        cropOverlayView?.setCanMove(true)
    }


    /**
     * Returns to the camera preview: clears both flags, drops the shown bitmap, hides and resets
     * the overlay, restores the shorter bottom bar and ends any loading state. Runs on back, on
     * the retake button and two seconds after a successful upload.
     */
    private fun resetView() {
        isCropStep = false
        isFromPhotoGraph = false

        imageView?.setImageBitmap(null)
        indecatorContainer?.visibility = View.VISIBLE
        imageView?.visibility = View.GONE
        previewView?.visibility = View.VISIBLE
        cropLayout?.visibility = View.GONE
        takePhotoLayout?.visibility = View.VISIBLE

        //隐藏裁剪覆盖层
        cropOverlayView?.visibility = View.GONE
        cropOverlayView?.resetCropView()

        bottomContainer?.post {
            bottomContainer?.layoutParams?.height =
                resources.getDimensionPixelSize(cn.melberix.cv.imview.R.dimen.dp_145)
            bottomContainer?.requestLayout()
        }
        hideLoading()
    }

    /**
     * Maps the overlay's crop rectangle from view coordinates into pixels of the displayed bitmap
     * by undoing the ImageView matrix's translation and scale, then cuts that region and uploads
     * it.
     */
    private fun cropImage2() {
        showLoading()
        cropOverlayView?.setCanMove(false)
        btnCrop?.visibility = View.INVISIBLE
        val cropRect = cropOverlayView?.cropRect
        val drawable = imageView?.drawable
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            // 计算裁剪区域相对于原始图片的位置
            val matrix = imageView?.imageMatrix
            val matrixValues = FloatArray(9)
            matrix?.getValues(matrixValues)
            val scaleX = matrixValues[Matrix.MSCALE_X]
            val transX = matrixValues[Matrix.MTRANS_X]
            val transY = matrixValues[Matrix.MTRANS_Y]
            // 将裁剪区域坐标转换为原始图片坐标
            if (cropRect != null) {
                // Example: transX 40, transY 100, scale 0.5 and a crop left of 140 and top of 150
                // give a pixel left of (140 − 40) / 0.5 = 200 and a top of (150 − 100) / 0.5 =
                // 100. The same horizontal scale divides both axes.
                val originalRect = RectF(
                    (cropRect.left - transX) / scaleX,
                    (cropRect.top - transY) / scaleX,
                    (cropRect.right - transX) / scaleX,
                    (cropRect.bottom - transY) / scaleX
                )
                // 裁剪图片
                val croppedBitmap = Bitmap.createBitmap(
                    bitmap,
                    originalRect.left.coerceAtLeast(0f).toInt(),
                    originalRect.top.coerceAtLeast(0f).toInt(),
                    (originalRect.right.coerceAtMost(bitmap.width.toFloat()) - originalRect.left.coerceAtLeast(
                        0f
                    )).toInt(),
                    (originalRect.bottom.coerceAtMost(bitmap.height.toFloat()) - originalRect.top.coerceAtLeast(
                        0f
                    )).toInt()
                )
                uploadImage(croppedBitmap)
            }
        }
    }

    /**
     * The upload result is moved to the main thread before any view is touched. On success the
     * code reports the source and the overlay's isChangeCropRect value, with false when there is
     * no overlay. It then saves a local JPEG copy, opens the result screen with the URL and path,
     * and resets this screen after 2000 ms. On failure it toasts, logs and lifts the loading state
     * so the user can crop again.
     */
    private fun uploadImage(bitmap: Bitmap) {
        QiniuUploader.upload(bitmap) { isSuccess, url ->
            runOnUiThread {
                if (isSuccess) {
                    val cutEdgeData = cropOverlayView?.isChangeCropRect()
                    SensorsCustomReport.reportAiSolvePhotoSubmit(
                        if (isFromPhotoGraph) "相册上传" else "拍照",
                        cutEdgeData ?: false
                    )
                    val tempImagePath = saveImageToGallery(bitmap)

                    AISolveResultActivity.start(
                        this,
                        url,
                        tempImagePath
                    )
                    imageView?.postDelayed({
                        resetView()
                    }, 2000)
                } else {
                    toastError("上传图片失败,请检查网络后重试")
                    CMLog.createCustomLog().commitLogAndException("AI拍照答题", "上传图片失败 $url")
                    hideLoading()
                }
            }
        }
    }

    override fun viewName(): String {
        return getString(R.string.ai_solve_photo)
    }

    /**
     * Rotation comes from the EXIF tag of imageFile, not from the bitmap passed in. Only 90, 180
     * and 270 rotate; any other value except normal still goes through createBitmap with an
     * identity matrix, and filtering is on for the new copy.
     */
    private fun rotateBitmapIfRequired(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        val orientation = getOrientation(imageFile?.absolutePath ?: "")
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                matrix.postRotate(90f)
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                matrix.postRotate(180f)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                matrix.postRotate(270f)
            }
        }

        return if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } else {
            bitmap
        }
    }

    /**
     * Any exception while reading the tag, such as an unreadable file, leaves ORIENTATION_NORMAL,
     * so the image is shown unrotated.
     */
    private fun getOrientation(filePath: String): Int {
        var orientation = ExifInterface.ORIENTATION_NORMAL
        try {
            val exif = ExifInterface(filePath)
            orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } catch (_: Exception) {
        }
        return orientation
    }

    /**
     * Output folder for Luban: an images folder under the application's external cache directory,
     * created on every call; mkdirs does nothing when the folder already exists.
     */
    internal fun getPath(): String {
        val path =
            MainApplication.get().externalCacheDir.toString() + "/images"
        File(path).mkdirs()
        return path
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to a timestamped file in the internal cacheDir and
     * returns its absolute path for the result screen.
     */
    private fun saveImageToGallery(bitmap: Bitmap): String {
        val uri = Uri.fromFile(File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg"))
        val file = File(uri.path!!)
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
        return file.absolutePath
    }



    companion object {
        /**
         * 在 Context 里面启动
         */
        fun start(context: Context) {
            val intent = Intent(context, AiSolveCameraActivity::class.java)
            // NEW_TASK lets a context that is not an activity, such as the application, start this
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

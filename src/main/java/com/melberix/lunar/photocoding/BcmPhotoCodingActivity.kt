/*
 * Runs a take-or-pick, crop and submit flow for image recognition, then returns the recognized
 * data to the calling activity. A status field switches one screen between a CameraX preview (0)
 * and a crop view (1). refreshView swaps the visible views and restarts the camera when returning
 * to 0. A photo comes either from ImageCapture writing to photoFile or from a gallery pick and is
 * shown in the crop view. On submit, the cropped bitmap is written over photoFile on an IO thread
 * and handed to the view model, and photoCodingPostResult, observed from onCreate, decides whether
 * to finish with RESULT_OK or show a retry popup.
 */
package com.melberix.lunar.photocoding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import androidx.lifecycle.ViewModelProvider
import com.melberix.lunar.R
import com.melberix.lunar.base.BaseActivity
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ActivityBcmPhotoCodingBinding
import com.melberix.lunar.photocoding.view.CropImageView
import com.melberix.lunar.pop.LoadingPopup
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.FontTextView
import com.prinetia.xzz.utils.ImageCompressUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class BcmPhotoCodingActivity : BaseActivity<ActivityBcmPhotoCodingBinding, BcmPhotoCodingViewModel>() {

    /**
     * Built lazily on first use and then reused. Back presses and outside touches cannot dismiss
     * it, so only the result observer or the crop task's onError closes it.
     */
    val loadingPop by lazy {
        XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(LoadingPopup(this, 0))
    }

    /**
     * Shown when the result code is negative. Its callback returns the screen to capture mode
     * through refreshView(0), which also rebinds the camera.
     */
    val timeOutPop by lazy {
        XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(ExceptionPopView(this) { refreshView(0) })
    }

    /**
     * Shown for an empty result, a positive code or a failure while saving the crop. Like
     * timeOutPop, its action goes back to capture mode.
     */
    val analyseFailPop by lazy {
        XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(ExceptionPopView(this) { refreshView(0) }
                .setView("未能识别到有效的积木哦", com.melberix.lunarb2c.R.drawable.ic_no_data, 0))
    }


    companion object {

        @JvmStatic
        fun startForResult(context: Activity, bean: EnterClassBean?) {
            val intent = Intent(context, BcmPhotoCodingActivity::class.java)
            bean?.let {
                intent.putExtra("lessonInfo", bean)
            }
            context.startActivityForResult(intent, 101)
        }
    }

    override fun contentViewId(): Int = com.melberix.lunarb2c.R.layout.activity_bcm_photo_coding // 用于创建ViewModel
    override fun createViewModel(): BcmPhotoCodingViewModel {
        // NewInstanceFactory builds the view model through its no-argument constructor. The
        // provider keeps one instance per ViewModelStore, so a configuration change reuses it.
        return ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            BcmPhotoCodingViewModel::class.java
        )
    }

    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null

    /**
     * Only refreshView writes this, and all three click handlers branch on it.
     */
    private var status = 0  //0:拍照界面   1：裁剪界面

    /**
     * Holds the current image target: the timestamped capture file, or the temp file from a
     * gallery pick. It is overwritten with the cropped PNG before upload.
     */
    var photoFile: File? = null

    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var mCameraManager: CameraManager? = null
    /**
     * Set when a crop is submitted. A timeout result reports the milliseconds elapsed since this
     * moment.
     */
    private var startTime = 0L
    override fun initData() {
        mCameraManager = applicationContext.getSystemService(CAMERA_SERVICE) as CameraManager

        val workId = intent.getLongExtra("WORKID", 0)

        val takePhoto = findViewById<ImageView>(R.id.take_photo)
        // In mode 0 this captures a frame; in mode 1 it submits the crop.
        takePhoto.click {
            if (status == 0) {
                //拍照
                takePhoto()
                CmHelper.sendPhotoCodingClick(this, "photo_taking")
            } else if (status == 1) {
                //裁剪图片提交服务器解析
                loadingPop.let {
                    (loadingPop as LoadingPopup).setTitle("智能识别中").show()
                    CmHelper.sendPhotoCodingClick(this, "intercept_next")
                    startTime = System.currentTimeMillis()
                    // Cropping and PNG encoding run on the IO scheduler, and results come back on
                    // the main thread. A null crop makes bitmap!! throw, and Observable.create
                    // routes that throwable to onError, which shows the failure popup.
                    Observable.create<File> {
                        val bitmap = findViewById<CropImageView>(R.id.crop_photo).getCropedImage()
                        // Writes over the same file that held the source image, so the file
                        // uploaded afterwards is the cropped one.
                        photoFile = saveBitmapFile(bitmap!!, photoFile)
                        photoFile?.run {
                            it.onNext(this)
                            it.onComplete()
                        } ?: it.onError(Error())
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<File> {
                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onNext(t: File) {
                                photoFile?.let {
                                    // Both calls go out for the same crop: the file upload with
                                    // the optional lesson info, then the recognition request,
                                    // whose response arrives through photoCodingPostResult.
                                    mViewModel.uploadImg(it, intent.getParcelableExtra("lessonInfo"))
                                    //直接传压缩base64
                                    val imgBase64 = ImageCompressUtil.qualityCompress(t.absolutePath, 1000)
                                    mViewModel.postPhotoCoding(PhotoCodingPostBody(Base64.encodeToString(imgBase64, Base64.DEFAULT)))
                                }

                            }

                            // The loading popup must be closed here, because no view model result
                            // will arrive for this attempt.
                            override fun onError(e: Throwable) {
                                loadingPop.dismiss()
                                analyseFailPop.show()
                            }

                            override fun onComplete() {
                            }
                        })
                }
            } else {
                //异常的时候应该不会显示该按钮
            }
        }


        findViewById<View>(R.id.click_view1).setOnClickListener {
            // In capture mode this opens the picker; in crop mode it discards the crop and
            // restarts the camera.
            if (status == 0) {
                //选择照片
                selectPic()
                CmHelper.sendPhotoCodingClick(this, "photo_select")
            } else if (status == 1) {
                //重拍
                CmHelper.sendPhotoCodingClick(this, "intercept_remake")
                refreshView(0)

            } else {
                //隐藏
            }
        }

        findViewById<View>(R.id.click_view2).setOnClickListener {
            if (status == 0) {
                CmHelper.sendPhotoCodingClick(this, "photo-programming_quit")
            } else if (status == 1) {
                CmHelper.sendPhotoCodingClick(this, "intercept_quit")
            } else {
                //隐藏
            }

            // Every mode closes without setting a result, after logging an event that names the
            // current mode.
            finish()
        }
    }

    /**
     * Encodes as PNG, for which Android ignores the quality argument. The stream is flushed and
     * closed in finally. The same file reference is returned, so the caller can reassign photoFile
     * with it.
     */
    fun saveBitmapFile(bitmap: Bitmap, file: File?): File? {
        val bos = BufferedOutputStream(FileOutputStream(file))
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            bos.flush()
            bos.close()
        }
        return file
    }

    /**
     * Stores the mode and swaps visibility between the preview with its reference overlay and the
     * crop view. It also changes the button icons and the first button's label.
     */
    fun refreshView(status: Int) {
        this.status = status
        if (status == 0) {
            findViewById<ImageView>(R.id.click_view1_icon).setImageResource(com.melberix.lunarb2c.R.drawable.ic_photo)
            findViewById<FontTextView>(R.id.click_view1_content).text = "图片"
            findViewById<ImageView>(R.id.take_photo).setImageResource(com.melberix.lunarb2c.R.mipmap.ic_take_photo)
            findViewById<CropImageView>(R.id.crop_photo).visibility = View.GONE
            findViewById<PreviewView>(R.id.preview_view).visibility = View.VISIBLE
            findViewById<View>(R.id.reference).visibility = View.VISIBLE
            // The camera is rebound on every return to mode 0. bindCameraUseCases unbinds first,
            // so repeated calls replace the use cases instead of adding to them.
            startCamera();
        } else if (status == 1) {
            // 裁剪界面
            findViewById<ImageView>(R.id.click_view1_icon).setImageResource(com.melberix.lunarb2c.R.mipmap.ic_retake_photo)
            findViewById<FontTextView>(R.id.click_view1_content).text = "重拍"
            findViewById<ImageView>(R.id.take_photo).setImageResource(com.melberix.lunarb2c.R.drawable.ic_commit)
            findViewById<CropImageView>(R.id.crop_photo).visibility = View.VISIBLE
            findViewById<View>(R.id.reference).visibility = View.GONE
            findViewById<PreviewView>(R.id.preview_view).visibility = View.GONE

        }
    }

    private fun startCamera() {
        // Provider retrieval is asynchronous. The listener runs on the main executor, so binding
        // can touch views.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePhoto() {
        // Until bindCameraUseCases has created imageCapture, a tap only logs.
        imageCapture?.let {
            // 为所拍摄的照片创建带时间戳的输出文件，并使用 date-time 保存照片
            val outputDirectory = getOutputDirectory(this)
            // The name carries milliseconds (pattern yyyy-MM-dd-HH-mm-ss-SSS plus .png), so
            // captures in different milliseconds get distinct files in the output directory.
            val photoName = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA)
                .format(System.currentTimeMillis()) + ".png"
            photoFile = File(outputDirectory, photoName)

            // 创建output options对象，其中包含文件和元数据
            val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile!!).build()

            // 设置图像捕获监听器，在照片被保存后触发回调
            it.takePicture(
                outputOptions, ContextCompat.getMainExecutor(this),
                object : ImageCapture.OnImageSavedCallback {
                    // On failure only a log line is written. Status stays 0, so the user can tap
                    // again.
                    override fun onError(exc: ImageCaptureException) {
                        Log.e("BcmPhotoCodingActivity", "Photo capture failed: ${exc.message}", exc)
                    }

                    // The saved file is decoded at full size into the crop view before the screen
                    // switches to mode 1.
                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        val savedUri = Uri.fromFile(photoFile)
                        val msg = "Photo capture succeeded: $savedUri"
                        Log.d("BcmPhotoCodingActivity", msg)
                        photoFile?.run {
                            findViewById<CropImageView>(R.id.crop_photo).setImageBitmap(
                                BitmapFactory.decodeFile(absolutePath)
                            )
                        }
                        refreshView(1)
                    }
                })
        } ?: Log.e("BcmPhotoCodingActivity", "imageCapture = null")
    }

    /**
     * Used for gallery picks. It creates a temp file in the default temp directory with a
     * timestamp prefix and marks it for deletion when the VM exits.
     */
    private fun createFile(): File {
        val photoName = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA)
            .format(System.currentTimeMillis())
        val outFile = File.createTempFile(photoName, ".png")
        outFile.deleteOnExit()
        return outFile
    }

    /**
     * Sizes preview and capture to the screen's shape and binds both to this activity's lifecycle
     * with the back camera.
     */
    private fun bindCameraUseCases() {
        // 获取屏幕的指标，以请求使用合适的分辨率
        val metrics = DisplayMetrics().also {
            val previewView = findViewById<PreviewView>(R.id.preview_view)
            previewView.display.getRealMetrics(it)
            Log.d("BcmPhotoCodingActivity", "Screen metrics: ${it.widthPixels} x ${it.heightPixels}")
        }
        val screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels)
        Log.d("BcmPhotoCodingActivity", "Preview aspect ratio: $screenAspectRatio")

        val previewView = findViewById<PreviewView>(R.id.preview_view)
        val rotation = previewView.display.rotation

        // Camera selector use case
        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

        // Throws if called before startCamera's listener has stored the provider.
        val mCameraProvider =
            cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // Preview
        preview = Preview.Builder()
            // 我们请求适合屏幕的长宽比
            .setTargetAspectRatio(screenAspectRatio)
            // 为了得到最佳的性能,设置将方向/旋转设置为与之相匹配的屏幕方向
            .setTargetRotation(rotation)
            .build()
        // ImageCapture
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            // 我们请求适合屏幕的长宽比
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        // 每次绑定之前先必须unbind
        mCameraProvider.unbindAll()

        // Binding failures are caught and only logged, so the activity stays open without a
        // working camera.
        try {
            // 将use case绑定到摄像头（生命周期，摄像头选择器，预览，图像捕获）
            camera = mCameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageCapture
            )
            // 将预览用例连接到PreviewView
            preview?.setSurfaceProvider(
                previewView.surfaceProvider
            )
        } catch (exc: Exception) {
            Log.e("BcmPhotoCodingActivity", "Use case binding failed", exc)
        }
    }

    /**
     * Picks the CameraX ratio closest to the screen's long-to-short side ratio, and ties go to
     * 4:3. For 1080x2340 the ratio is 2.167, which is 0.833 from 4:3 and 0.389 from 16:9, so 16:9
     * wins. For 1200x1600 it is 1.333, exactly 4:3.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)

        return if (abs(previewRatio - 4.0 / 3.0) <=
            abs(previewRatio - 16.0 / 9.0)
        ) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * Prefers a subfolder, named by the app_name string, inside the first external media directory
     * and creates it if missing. If there is no such directory, or it still doesn't exist, it
     * falls back to internal filesDir.
     */
    fun getOutputDirectory(context: Context): File {
        val appContext = context.applicationContext
        val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
            File(it, appContext.resources.getString(com.geetest.sdk.R.string.app_name)).apply { mkdirs() }
        }
        val firstDir = if (mediaDir != null && mediaDir.exists())
            mediaDir else appContext.filesDir
        //photo/video save path
        return firstDir
    }


    /**
     * Registered once from onCreate. Every result first closes the loading popup and then branches
     * on the code. Code 0 with a result that is neither empty nor "[]" finishes with the view
     * model's dataString as "data". Positive codes show the recognition failure popup, and
     * negative codes show the retry popup.
     */
    private fun initPhotoCodingBinding() {
        mViewModel.photoCodingPostResult.observe(this) {
            loadingPop.dismiss()
            when {
                it.code == 0 -> {
                    // 请求成功
                    if (it.result.isNullOrEmpty() || it.result == "[]") {
                        //结果为空
                        analyseFailPop.show()
                    } else {
                        //成功解析
                        setResult(Activity.RESULT_OK, Intent().putExtra("data", mViewModel.dataString))
                        finish()
                        CmHelper.sendPhotoCodingResult(this, "success")
                    }
                }

                it.code > 0 -> {
                    Log.e("BcmPhotoCodingActivity", "error code: ${it.code}")
                    //展示弹窗[未能识别到有效的积木哦]
                    CmHelper.sendPhotoCodingResult(this, "failure")
                    analyseFailPop.show()
                }

                it.code < 0 -> {
                    // 请求失败
                    CmHelper.sendPhotoCodingResult(this, "failure")
                    // Only a result whose text contains "timeout" reports a duration, measured
                    // from the startTime set at submit.
                    if (it.result?.contains("timeout") == true) {
                        CmHelper.sendPhotoCodingTimeOut(this, (System.currentTimeMillis() - startTime).toString())
                    }
                    timeOutPop.show()
                }
            }
        }
    }

    //选择图片
    private fun selectPic() {
        // Opens a generic content picker for any image type; its answer arrives in
        // onActivityResult.
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(intent, 1)
    }

    /**
     * A cancelled or failed pick goes back to capture mode. On success the crop view is shown
     * first. Then a temp file is allocated as the later crop target, and the picked stream is
     * decoded into the view, closed by use. Load errors end in a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            refreshView(0)
            return
        }

        refreshView(1)
        val uri: Uri? = data?.data
        if (uri != null) {
            Log.e("BcmPhotoCodingActivity", "uri:$uri")
            photoFile = createFile()

            runCatching {
                findViewById<CropImageView>(R.id.crop_photo)
                    .setImageBitmap(
                        contentResolver.openInputStream(uri)?.use {
                            BitmapFactory.decodeStream(it)
                        }
                    )
            }.onFailure { "图片加载失败!".toastError() }
        }
    }

    /**
     * Posts the delayed hint hide, and onDestroy clears it.
     */
    private val mHandler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ConstraintLayout>(R.id.hint_view).visibility = View.VISIBLE
        // The hint overlay stays visible for 2000 ms after creation.
        mHandler.postDelayed({ findViewById<ConstraintLayout>(R.id.hint_view).visibility = View.GONE }, 2_000)

        // The observer is registered before any submission can happen, so no result is missed.
        initPhotoCodingBinding()
        startCamera()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        // Passing null drops every pending callback, so the delayed hide never runs against a
        // destroyed activity.
        super.onDestroy()
        // 解绑Handler消息队列,防止内存泄漏
        mHandler.removeCallbacksAndMessages(null)
    }

}

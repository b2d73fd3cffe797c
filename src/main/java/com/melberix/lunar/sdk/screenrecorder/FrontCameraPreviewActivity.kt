/*
 * Shows a live front-camera preview and hosts the screen-recording controls. initData requests
 * storage, camera and audio permissions, then scans the camera service for front and back lenses
 * and creates a ScreenRecordViewManager with the same CameraManager. The Open button runs
 * openCamera, which sizes the TextureView buffer and an ImageReader and opens the front camera.
 * The device callback then builds a capture session whose repeating request draws into the
 * TextureView. The Stop button halts that request, and onDestroy closes the manager, session,
 * device and reader.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.ImageReader
import android.view.Surface
import android.view.TextureView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.melberix.lunar.R
import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess

class FrontCameraPreviewActivity : BaseActivity2() {

    override fun contentViewId(): Int {
        return com.melberix.lunarb2c.R.layout.fc_preview_activity
    }

    override fun viewName(): String {
        return "前置摄像头预览"
    }

    /**
     * Filled once in initData, then used by openCamera and handed to ScreenRecordViewManager.
     */
    private var cameraManager: CameraManager? = null
    // 前置摄像头id
    private var mFrontCameraId = ""
    // 后置摄像头id
    private var mBackCameraId = ""
    // 前置摄像头选项
    private var mFrontCameraCameraCharacteristics: CameraCharacteristics? = null
    // 后置摄像头选项
    private var mBackCameraCameraCharacteristics: CameraCharacteristics? = null
    // 相机设备
    private var mCameraDevice: CameraDevice? = null
    private var mCameraCaptureSession: CameraCaptureSession? = null
    private var mImageReader: ImageReader? = null
    private var screenRecordViewManager: ScreenRecordViewManager? = null

    /**
     * All three are requested when the screen starts, but openCamera checks only CAMERA again
     * before it opens the device.
     */
    private var permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    companion object {}

    override fun initData() {
        // The result only shows a toast, and the code below runs without waiting for it, so
        // openCamera must check the camera permission itself.
        RequestPermissionHelper.checkPermission(
            this,
            "请授权",
            "请授权",
            permissions
        ) {
            if (it) {
                toastSuccess("授权成功")
            } else {
                toastError("授权失败")
            }
        }

        try {
            cameraManager = (applicationContext.getSystemService(Context.CAMERA_SERVICE)) as CameraManager?
            cameraManager?.cameraIdList?.forEach {
                val cameraCharacteristics = cameraManager?.getCameraCharacteristics(it)
                // If several cameras face the same way, the last one in cameraIdList wins; lenses
                // that report any other facing are skipped.
                when (cameraCharacteristics?.get(CameraCharacteristics.LENS_FACING)) {
                    CameraCharacteristics.LENS_FACING_BACK -> {
                        mBackCameraId = it
                        mBackCameraCameraCharacteristics = cameraCharacteristics
                    }
                    CameraCharacteristics.LENS_FACING_FRONT -> {
                        mFrontCameraId = it
                        mFrontCameraCameraCharacteristics = cameraCharacteristics
                    }
                }
            }
        } catch (tr: Throwable) {
            // If the lookup fails, the ids and characteristics keep their initial values and the
            // error is only printed.
            tr.printStackTrace()
        }

        findViewById<TextView>(R.id.fcPreviewOpen).click {
            openCamera()
        }
        findViewById<TextView>(R.id.fcPreviewStop).click {
            // This halts the repeating preview request but leaves the session and the device open.
            mCameraCaptureSession?.stopRepeating()
        }

        // Runs outside the try, so it needs the camera service lookup to have produced a manager;
        // a null manager throws here.
        screenRecordViewManager = ScreenRecordViewManager(
            findViewById<ConstraintLayout>(R.id.fcPreviewWrap),
            this,
            cameraManager!!
        )
        screenRecordViewManager?.showScreenRecordController(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fixed tag 1000 tells the manager which screen the result came from.
        screenRecordViewManager?.onActivityResult(requestCode, resultCode, data, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager is torn down whether or not a recording is in progress.
        screenRecordViewManager?.onDestroy()
        // The session is closed before its device and the reader last, and each is nulled so no
        // closed object is reused.
        mCameraCaptureSession?.close()
        mCameraCaptureSession = null
        mCameraDevice?.close()
        mCameraDevice = null
        mImageReader?.close()
        mImageReader = null
    }

    @SuppressLint("MissingPermission")
    private fun openCamera() {
        // 摄像头数据输出格式
        var streamConfigurationMap: StreamConfigurationMap? = null
        var screenCaptureSequence: Int? = null

        // Null when no front camera was found, and then every value derived from it is null too.
        streamConfigurationMap = mFrontCameraCameraCharacteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        screenCaptureSequence = mFrontCameraCameraCharacteristics?.get(CameraCharacteristics.SENSOR_ORIENTATION)
        val outputSizes = streamConfigurationMap?.getOutputSizes(SurfaceTexture::class.java)

        val surfaceTexture = findViewById<TextureView>(R.id.fcPreviewTextureView).surfaceTexture
        // The preview buffer is a 200dp square converted to pixels, the same size the ImageReader
        // uses; the call is skipped while the TextureView has no texture yet.
        surfaceTexture?.setDefaultBufferSize(
            dimen(cn.melberix.cv.imview.R.dimen.dp_200),
            dimen(cn.melberix.cv.imview.R.dimen.dp_200)
        )

        // Close the previous reader first, so that pressing Open again does not leave the old one
        // open.
        mImageReader?.close()
        // maxImages of 1 lets the reader hold a single JPEG frame at a time.
        mImageReader = ImageReader.newInstance(
            dimen(cn.melberix.cv.imview.R.dimen.dp_200),
            dimen(cn.melberix.cv.imview.R.dimen.dp_200),
            ImageFormat.JPEG,
            1
        )

        try {
            // This check is why the MissingPermission lint is suppressed; without the grant the
            // method returns silently and nothing opens.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            // With a null handler, the device callbacks arrive on the calling thread's Looper.
            cameraManager?.openCamera(mFrontCameraId, CameraDeviceCallback(), null)
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }

    inner class CameraDeviceCallback : CameraDevice.StateCallback() {

        // 前置摄像头开启后调用此函数
        override fun onOpened(camera: CameraDevice) {
            // Stored so that onDestroy can close the device later.
            mCameraDevice = camera
            createPreviewPipeline(camera)
        }

        // 相机连接断开时调用，一般跟onOpened对应使用
        override fun onDisconnected(camera: CameraDevice) {
            camera.close()
        }

        // 相机出错时调用
        override fun onError(camera: CameraDevice, error: Int) {
            camera.close()
        }
    }

    private fun createPreviewPipeline(device: CameraDevice) {
        try {
            // Wraps the same texture whose buffer size was set in openCamera.
            val surface = Surface(findViewById<TextureView>(R.id.fcPreviewTextureView).surfaceTexture)
            val previewRequestBuilder =
                device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                    // Only the TextureView surface is a target of the preview request.
                    addTarget(surface)
                }

            // The session is configured with both the preview surface and the reader surface, and
            // any request target must be one of these outputs.
            device.createCaptureSession(
                listOf(
                    surface,
                    mImageReader?.surface
                ),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        toastError("配置失败")
                    }

                    override fun onConfigured(session: CameraCaptureSession) {
                        // Stored so that the Stop button and onDestroy can reach the session.
                        mCameraCaptureSession = session
                        try {
                            previewRequestBuilder.set(
                                CaptureRequest.CONTROL_AE_MODE,
                                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE
                            )
                            // This sets the same key again, which replaces the value above, so the
                            // built request uses ON_AUTO_FLASH.
                            previewRequestBuilder.set(
                                CaptureRequest.CONTROL_AE_MODE,
                                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                            )
                            // Repeats until stopRepeating or close, with no per-frame capture
                            // callback.
                            session.setRepeatingRequest(
                                previewRequestBuilder.build(),
                                null,
                                null
                            )
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                },
                null
            )
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }
}

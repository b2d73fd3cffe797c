/*
 * Answers a WebView file-chooser request by showing a bottom sheet with three choices: capture
 * with the camera, pick from the gallery, or cancel. The chosen Uri is then handed back to the
 * page. onShowFileChooser stores the page's callback and shows the sheet on the main thread. The
 * sheet's buttons lead through permission checks to openCamera, or to openPictures or openVideo,
 * which launch activities through the host Activity's startActivityForResult. The host must
 * forward its own onActivityResult here. That method delivers the result and then clears the
 * stored callback and the camera output Uri, so mFilePathCallback holds at most one pending
 * request at a time.
 */
package com.melberix.lunar.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.fragment.app.FragmentActivity

import com.melberix.lunar.MainApplication
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WebChooseFileHelper(context: Activity) {
    private var context: Activity? = context
    /**
     * Pending WebView callback for the current request. Each branch that resolves it passes either
     * an array of Uris or null, then sets this field back to null.
     */
    var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The file Uri the camera app is told to write into. onActivityResult reads it back for the
     * camera and video request codes, then clears it.
     */
    private var mTakePhotoOutPutUri: Uri? = null
    private val REQUEST_PHOTO_CODE = 100
    /**
     * Both camera video capture and gallery video picking use this code, so the video branch of
     * onActivityResult must handle both kinds of result.
     */
    private val REQUEST_VIDEO_CODE = 102
    private val REQUEST_CAMREA_CODE = 101
    private val permissions = buildImagePermissions()
    private var mRxPermissions: RxPermissions? = null

    init {
        // The cast throws ClassCastException if the Activity passed in is not a FragmentActivity,
        // so only FragmentActivity hosts can use this helper.
        mRxPermissions = RxPermissions(context as FragmentActivity)
    }

    fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ): Boolean {
        mFilePathCallback = filePathCallback
        // The dialog must be built on the main thread. Off that thread, it is posted to the
        // WebView instead. If webView is null, no sheet appears and the callback stays pending.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showUploadPhotoDialog(params)
        } else {
            webView?.post { showUploadPhotoDialog(params) }
        }
        // Returning true tells the WebView that this code takes over the chooser and will answer
        // through the stored callback.
        return true
    }

    private fun showUploadPhotoDialog(params: WebChromeClient.FileChooserParams?) {
        val mBottomSheetDialog = BottomSheetDialog(context!!, R.style.BottomSheetDialog)
        val viewInflater =
            LayoutInflater.from(mBottomSheetDialog.context)
        val view = viewInflater.inflate(R.layout.dialog_h5_take_photo, null)
        mBottomSheetDialog.setContentView(view)
        // Back presses and outside taps are disabled, so the sheet closes only through its three
        // buttons, and each of them resolves or passes on the callback.
        mBottomSheetDialog.setCancelable(false)
        mBottomSheetDialog.setCanceledOnTouchOutside(false)
        val takePhoto: TextView = view.findViewById(R.id.tv_take_photo)
        val choosePhoto: TextView = view.findViewById(cn.melberix.cv.imview.R.id.tv_picture)
        val cancel: TextView = view.findViewById(R.id.tv_cancel)
        //图片
        var isImag: Boolean
        if (params?.acceptTypes != null && params.acceptTypes.isNotEmpty()) {
            //判断不为空才去获取
            val acceptTypes: Array<String> = params.acceptTypes
            val types: String = acceptTypes.getOrNull(0) ?: ""
            //判断是否是图片 or 视频
            isImag = !types.contains("video")
        } else {
            isImag = true
        }
        if (!isImag) {
            takePhoto.setText("拍摄")
        }
        //取消
        cancel.setOnClickListener {
            mBottomSheetDialog.dismiss()
            // Null tells the WebView the selection was cancelled, which lets the page open the
            // chooser again later.
            mFilePathCallback?.onReceiveValue(null)
            mFilePathCallback = null
        }
        //选择图片 or 视频
        choosePhoto.setOnClickListener {
            mBottomSheetDialog.dismiss()
            checkPermissionAndOpenPicture(params)
        }
        //拍摄图片 or 视频
        takePhoto.setOnClickListener {
            mBottomSheetDialog.dismiss()
            // The camera records video only when the first accept type mentions video.
            checkPermissionAndOpenCamera(!isImag)
        }
        var window = mBottomSheetDialog.window
        var mWindowRootView: View? = null
        if (window != null) {
            mWindowRootView = window.decorView
        }
        if (mWindowRootView != null) {
            // Hides the status and navigation bars in sticky immersive mode. The listener puts
            // these flags back whenever the system clears the fullscreen bit, for example after
            // the user swipes the bars into view.
            var visibilityNow = View.SYSTEM_UI_FLAG_FULLSCREEN
            visibilityNow =
                visibilityNow.or(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY).or(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                visibilityNow =
                    visibilityNow.or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE).or(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                        .or(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            mWindowRootView.systemUiVisibility = visibilityNow
            mWindowRootView.setOnSystemUiVisibilityChangeListener { visibility ->
                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    mWindowRootView.systemUiVisibility = visibilityNow
                }
            }
        }
        mBottomSheetDialog.show()
        // Any exception from expanding the sheet is swallowed; the sheet stays shown either way.
        runCatching {
            mBottomSheetDialog.getBehavior().state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Uses two permission stages. RequestPermissionHelper first shows its explanation and check,
     * and then RxPermissions makes the actual CAMERA request. openCamera runs only if both grant;
     * denial or an error sends null to the page.
     */
    private fun checkPermissionAndOpenCamera(isVideo: Boolean) {
        if (mRxPermissions == null) {
            mFilePathCallback?.onReceiveValue(null)
            mFilePathCallback = null
            return
        }
        RequestPermissionHelper.checkPermission(
            context!!,
            "需要相机权限",
            "进行拍照需要相机权限",
            arrayOf(android.Manifest.permission.CAMERA)
        ) { granted ->
            if (granted) {
                mRxPermissions!!.request(android.Manifest.permission.CAMERA)
                    .subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {}
                        // aBoolean says whether CAMERA was granted by the RxPermissions request.
                        override fun onNext(aBoolean: Boolean) {
                            if (aBoolean) {
                                openCamera(isVideo)
                            } else {
                                toastError("您拒绝访问相机的权限了，" + (if (isVideo) "拍摄" else "拍照") + "失败")
                                if (mFilePathCallback != null) {
                                    mFilePathCallback!!.onReceiveValue(null)
                                    mFilePathCallback = null
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            if (mFilePathCallback != null) {
                                mFilePathCallback!!.onReceiveValue(null)
                                mFilePathCallback = null
                            }
                        }

                        override fun onComplete() {}
                    })
            } else {
                if (mFilePathCallback != null) {
                    mFilePathCallback!!.onReceiveValue(null)
                    mFilePathCallback = null
                }
            }
        }
    }

    private fun checkPermissionAndOpenPicture(params: WebChromeClient.FileChooserParams?) {
        var isImage = true
        params?.acceptTypes?.forEach { type ->
            if (type.contains("video")) {
                isImage = false
            }
        }
        if (isImage) {
            openPictures()
        } else {
            openVideo()
        }
    }

    /**
     * Resolves the callback with null if there is no application, no activity that can handle the
     * capture intent, or no output file. Otherwise it starts the camera with an output Uri; the
     * result arrives in onActivityResult under 101 for photos or 102 for videos.
     */
    fun openCamera(isVideo: Boolean) {
        val intent = Intent(if (isVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
        val application = MainApplication.get()
        if (application == null) {
            mFilePathCallback?.onReceiveValue(null)
            mFilePathCallback = null
            return
        }
        if (intent.resolveActivity(application.packageManager) != null) {
            //是否有系统相机
            var photoFile: File? = null
            try {
                photoFile = createImageFile(isVideo)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mTakePhotoOutPutUri = FileProvider.getUriForFile(
                        application,
                        application.packageName + ".takePhoto.fileprovider",
                        photoFile
                    )
                } else {
                    mTakePhotoOutPutUri = Uri.fromFile(photoFile)
                }
            }
            if (mTakePhotoOutPutUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoOutPutUri)
                // Lets the camera app write the captured photo or video into the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                context!!.startActivityForResult(
                    intent,
                    if (isVideo) REQUEST_VIDEO_CODE else REQUEST_CAMREA_CODE
                )
            } else {
                //无法创建文件
                mFilePathCallback?.onReceiveValue(null)
                mFilePathCallback = null
            }
        } else {
            mFilePathCallback?.onReceiveValue(null)
            mFilePathCallback = null
        }
    }


    /**
     * Names the file with the local time in the "yyyyMMdd_HHmmss" pattern plus .jpg or .mp4,
     * placing videos in the Pictures directory too. Returns null unless the storage holding the
     * file reports MEDIA_MOUNTED.
     */
    @Throws(IOException::class)
    private fun createImageFile(isVideo: Boolean): File? {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = timeStamp + if (isVideo) ".mp4" else ".jpg"
        val storageDir: File? = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (storageDir != null) {
            if (!storageDir.exists()) {
                // mkdir creates only the last directory level.
                storageDir.mkdir()
            }
        }
        val file = File(storageDir, imageFileName)
        val state: String = EnvironmentCompat.getStorageState(file)
        if (Environment.MEDIA_MOUNTED == state) {
            return file
        }
        return null
    }

    /**
     * Opens any app that can return an openable image; the Uri it returns arrives under
     * REQUEST_PHOTO_CODE.
     */
    private fun openPictures() {
        var i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        context!!.startActivityForResult(
            Intent.createChooser(i, "image Chooser"),
            REQUEST_PHOTO_CODE
        )
    }

    /**
     * Opens any app that can return an openable video; the result arrives under
     * REQUEST_VIDEO_CODE.
     */
    private fun openVideo() {
        var i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "video/*"
        context!!.startActivityForResult(
            Intent.createChooser(i, "image Chooser"),
            REQUEST_VIDEO_CODE
        )
    }

    /**
     * Any request code not matched below, and any result other than RESULT_OK, resolves the
     * callback with null. Only the single Uri in data.data is read from picker results.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //选择图片
        if (requestCode == REQUEST_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
            val result = data?.data
            if (result != null) {
                mFilePathCallback?.onReceiveValue(arrayOf(result))
            } else {
                mFilePathCallback?.onReceiveValue(null)
            }
        } else if (requestCode == REQUEST_CAMREA_CODE && resultCode == Activity.RESULT_OK) {
            //拍摄图片
            if (mTakePhotoOutPutUri != null) {
                mFilePathCallback?.onReceiveValue(arrayOf(mTakePhotoOutPutUri!!))
            } else {
                mFilePathCallback?.onReceiveValue(null)
            }
        } else if (requestCode == REQUEST_VIDEO_CODE && resultCode == Activity.RESULT_OK) {
            //选择视频
            val result = data?.data ?: mTakePhotoOutPutUri
            if (result != null) {
                mFilePathCallback?.onReceiveValue(arrayOf(result))
            } else {
                mFilePathCallback?.onReceiveValue(null)
            }
        } else {
            mFilePathCallback?.onReceiveValue(null)
        }
        // Clearing both fields ends the request, so a stale callback or Uri is never reused by the
        // next chooser.
        mFilePathCallback = null
        mTakePhotoOutPutUri = null
    }
}

/*
 * Takes a photo through the camera app via a host fragment, uploads it, and reports the upload
 * result or null to a stored callback. captureImage stores the callback and builds the capture
 * intent. The photo goes to a timestamped file in app storage, and its path is kept in filePath.
 * onActivityResult, which the host has to forward, then uploads that file and deletes it.
 * bindHostFragment must run before captureImage, or the callback gets null at once. stopRecord
 * only stores an audio callback, and onDestory drops the callbacks and the fragment.
 */
package com.melberix.toolssdk.python.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import cn.melberix.cuupload.UploadListener
import com.melberix.toolssdk.python.other.UploadHelper
import com.melberix.cmlog.utils.LogUtils
import com.melberix.toolssdk.utils.ExtLog
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 媒体控制类
 */
class PythonMediaHelper {
    companion object {
        /**
         * Request code passed to startActivityForResult and matched in onActivityResult to pick
         * out camera results.
         */
        const val IMAGE_CAPTURE = 0x11101
    }

    private var audioResultCallback: ((String?) -> Unit)? = null
    private var imageResultCallback: ((String?) -> Unit)? = null
    private var hostFragment: Fragment? = null
    /**
     * Set when the camera activity is launched, and cleared on every activity result.
     */
    private var isLaunchPictureIntent = false
    /**
     * Path of the last photo file created: set by createImageFile, and read when uploading or
     * deleting.
     */
    private var filePath: String? = null

    fun startRecord(recordTime: String, uploadHelper: UploadHelper, context: Context?) {
        if (prepareAudioRecord(context)) {
            prepareTimeRecord()
            LogUtils.log("开始录制${recordTime}")
        }
    }

    fun stopRecord(
        audioResultCallback: ((String?) -> Unit)? = null,
        isForeground: Boolean = false
    ) {
        // Replaces the stored audio callback, which onDestory clears later.
        this.audioResultCallback = audioResultCallback
    }

    fun captureImage(
        context: Context?,
        result: (String?) -> Unit
    ) {
        // The callback is stored first because dispatchTakePictureIntent may invoke it with null
        // on failure.
        this.imageResultCallback = result
        dispatchTakePictureIntent(context)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, uploadHelper: UploadHelper) {
        // Cleared for every request code, including ones this helper did not start.
        isLaunchPictureIntent = false
        // Results with other request codes are ignored, and no callback is invoked.
        if (requestCode == IMAGE_CAPTURE) {
            ExtLog.dPytWork("进入上传照片的onActivityResult")
            if (resultCode == Activity.RESULT_OK) {
                if (imageResultCallback != null) {
                    if (filePath != null) {
                        ExtLog.dPythonPhoto("拍照结束:$filePath")
                        // Uploads the file created by createImageFile; on either outcome the
                        // callback is told and the local photo file is deleted.
                        uploadHelper.uploadImage(File(filePath!!), object : UploadListener {
                            override fun uploadFailure() {
                                imageResultCallback?.invoke(null)
                                filePath?.let {
                                    File(it).delete()
                                }
                                ExtLog.dPythonPhoto("上传失败")
                            }

                            override fun uploadSuccess(result: String) {
                                imageResultCallback?.invoke(result)
                                filePath?.let {
                                    File(it).delete()
                                }
                                ExtLog.dPythonPhoto("上传成功:$result")
                            }
                        })
                    } else {
                        imageResultCallback?.invoke(null)
                    }
                } else {
                    ExtLog.dPythonPhoto("拍照结束null")
                    imageResultCallback?.invoke(null)
                }
            } else {
                // Any result code other than RESULT_OK, such as the user backing out of the
                // camera, reports null.
                ExtLog.dPythonPhoto("拍照取消")
                imageResultCallback?.invoke(null)
            }
        }
    }

    /**
     * Throws IOException if the file cannot be created, and dispatchTakePictureIntent turns that
     * into a null result.
     */
    @Throws(IOException::class)
    private fun createImageFile(context: Context?): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File? = context?.applicationContext?.filesDir
        // createTempFile appends a generated number to the JPEG_<yyyyMMdd_HHmmss>_ prefix, so two
        // captures in the same second still get distinct names. With a null context the directory
        // is null and the system temp directory is used.
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Save the path of the new file
            filePath = absolutePath
        }
    }

    /**
     * Launches the camera only when a context exists and an activity resolves the capture intent.
     * Otherwise it returns without invoking the callback.
     */
    private fun dispatchTakePictureIntent(context: Context?) {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            //将上一次拍摄的照片先删除掉
            if (filePath != null) {
                // Deleting the previous photo here keeps earlier captures from piling up in app
                // storage.
                File(filePath!!).delete()
            }
            // Ensure that there's a camera activity to handle the intent
            val componentName: ComponentName? =
                context?.packageManager?.let { takePictureIntent.resolveActivity(it) }
            if (context != null && componentName != null) {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile(context)
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    imageResultCallback?.invoke(null)
                    null
                }
                // Continue only if the File was successfully created
                photoFile
                    ?.also {
                        // The authority must match a FileProvider declared in the manifest whose
                        // paths cover filesDir, or getUriForFile throws IllegalArgumentException.
                        val photoURI: Uri = FileProvider.getUriForFile(
                            context,
                            "${context.packageName}.takePhoto.fileprovider",
                            it
                        )
                        // EXTRA_OUTPUT makes the camera write the full image to this URI, so
                        // onActivityResult reads the file from filePath rather than from the
                        // returned Intent.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        //启动带有回调的
                        if (hostFragment != null) {
                            // The result is delivered to the host fragment; with no fragment
                            // bound, nothing could receive it, so null is reported at once.
                            isLaunchPictureIntent = true
                            hostFragment?.startActivityForResult(takePictureIntent, IMAGE_CAPTURE)
                        } else {
                            isLaunchPictureIntent = false
                            imageResultCallback?.invoke(null)
                        }
                    }
            }
        }
    }


    /**
     * Results arrive on this fragment, so its onActivityResult has to be passed on to
     * onActivityResult here.
     */
    fun bindHostFragment(fragment: Fragment) {
        this.hostFragment = fragment
    }

    /**
     * filePath is kept, so the next capture still deletes the old photo first.
     */
    fun onDestory() {
        audioResultCallback = null
        imageResultCallback = null
        hostFragment = null
    }

    private fun prepareTimeRecord() {
    }

    private fun prepareAudioRecord(context: Context?): Boolean {
        return false
    }
}

/*
 * Drives a camera fragment through the activity's FragmentManager result channel.
 * initCameraxFragment first posts the configuration under REQUEST_KEY_INIT. It then listens under
 * REQUEST_KEY_STATUS for status codes and turns them into recording state, stored button locations
 * and calls on the CameraxFragmentListener. Permission answers go back under REQUEST_KEY_INIT.
 * getViewLocation only gives a result after the init-success status has arrived.
 */
package cn.melberix.cvcamerax

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.util.ArrayList

class CameraxFragmentManager {

    /**
     * This is read each time a status arrives, so it may be set before or after init. Events that
     * arrive while it is null are dropped, though isRecording still changes.
     */
    private var cameraxFragmentListener: CameraxFragmentListener? = null

    private var activity: AppCompatActivity? = null

    /**
     * True from the recording status until a finish or error status arrives.
     */
    var isRecording = false
        private set

    fun initCameraxFragment(cameraxFragmentConfig: CameraxFragmentConfig, onResult: ((Boolean) -> Unit)?) {
        activity = cameraxFragmentConfig.activity
        activity?.apply {
            // The six values are positional, and the receiver must read them in this order: the
            // album, picture and video flags as 1 or 0, then maxSelectNum, recordTime and
            // albumType. Under the Fragment Result API, a result posted before any listener exists
            // is kept until one registers.
            supportFragmentManager.setFragmentResult(
                REQUEST_KEY_INIT,
                bundleOf(
                    REQUEST_KEY_INIT to REQUEST_TYPE_INIT,
                    DATA_ARRAY to arrayOf(
                        if (cameraxFragmentConfig.isShowAlbum) 1 else 0,
                        if (cameraxFragmentConfig.isShowPicture) 1 else 0,
                        if (cameraxFragmentConfig.isShowVideo) 1 else 0,
                        cameraxFragmentConfig.maxSelectNum,
                        cameraxFragmentConfig.recordTime,
                        cameraxFragmentConfig.albumType
                    )
                )
            )
            // The activity is the lifecycle owner, so the listener lasts until the activity is
            // destroyed. A later init call replaces this listener, and its onResult, for the same
            // key.
            supportFragmentManager.setFragmentResultListener(
                REQUEST_KEY_STATUS,
                this
            ) { _: String, bundle: Bundle ->
                when (bundle.getInt(REQUEST_KEY_STATUS)) {
                    RESULT_STATUS_RECORDING -> {
                        isRecording = true
                    }
                    RESULT_STATUS_FINISH -> {
                        // A finish without a URI sends nothing to the listener but still clears
                        // isRecording; a missing duration is read as 0.
                        val resultUri = bundle.get(DATA_URI) as Uri?
                        if (resultUri != null) {
                            val duration = bundle.getInt(DATA_INT, 0)
                            cameraxFragmentListener?.sourceResult(
                                arrayListOf(SourceData(resultUri.path, 1, duration)),
                                true
                            )
                        }
                        isRecording = false
                    }
                    RESULT_STATUS_ERROR -> {
                        val errorInfo = bundle.getString(DATA_STRING)
                        cameraxFragmentListener?.errorResult(errorInfo)
                        isRecording = false
                    }
                    // A saved picture is reported as kind 2 and leaves isRecording unchanged.
                    RESULT_STATUS_SAVE_PICTURE -> {
                        val resultUri = bundle.get(DATA_URI) as Uri?
                        if (resultUri != null) {
                            cameraxFragmentListener?.sourceResult(
                                arrayListOf(SourceData(resultUri.path, 2)),
                                true
                            )
                        }
                    }
                    RESULT_STATUS_INIT_SUCCESS -> {
                        // The array is kept for getViewLocation. With no array, this status does
                        // not call onResult, so the caller gets neither true nor false.
                        val data = bundle.get(DATA_ARRAY) as Array<*>?
                        if (data != null) {
                            viewLocationArray = data
                            onResult?.invoke(true)
                        }
                    }
                    RESULT_STATUS_ALBUM -> {
                        val data = bundle.get(DATA_ARRAY) as Array<*>?
                        if (data != null) {
                            val local = ArrayList<SourceData>()
                            // Elements that are not LocalMedia are skipped. Image MIME types map
                            // to kind 2 and all others to kind 1. The list is sent even when
                            // empty, with shouldAddEffect false.
                            for (item in data) {
                                val i = item as? LocalMedia
                                i?.apply {
                                    local.add(
                                        SourceData(
                                            realPath,
                                            if (PictureMimeType.isHasImage(this.mimeType)){
                                                2
                                            }else{
                                                1
                                            }
                                        )
                                    )
                                }
                            }
                            cameraxFragmentListener?.sourceResult(local,false)
                        }
                    }
                    RESULT_STATUS_PERMISSION_INTERCEPTOR -> {
                        // Only the four interceptor types are forwarded. Any other value, a bundle
                        // without DATA_INT (read as 0), or a missing listener gets no reply. The
                        // listener's answer is posted under REQUEST_KEY_INIT, tagged
                        // REQUEST_TYPE_PERMISSION_INTERCEPTOR.
                        when(val type = bundle.getInt(DATA_INT)){
                            REQUEST_PERMISSION_INTERCEPTOR_CAMERA,
                            REQUEST_PERMISSION_INTERCEPTOR_RECORD,
                            REQUEST_PERMISSION_INTERCEPTOR_AUDIO,
                            REQUEST_PERMISSION_INTERCEPTOR_STORAGE->{
                                cameraxFragmentListener?.permissionsInterceptor(type) { result ->
                                    supportFragmentManager.setFragmentResult(
                                        REQUEST_KEY_INIT,
                                        bundleOf(REQUEST_KEY_INIT to REQUEST_TYPE_PERMISSION_INTERCEPTOR,
                                            DATA_INT to result)
                                    )
                                }
                            }

                        }

                    }
                }
            }
        } ?: run {
            onResult?.invoke(false)
        }
    }

    /**
     * 在[RESULT_STATUS_INIT_SUCCESS]回调成功后可获取View的位置和范围
     */
    fun getViewLocation(type: Int): Rect? {
        // The BTN constants are 1-based and the array is 0-based, so BTN_ALBUM (3) reads index 2.
        // The result is null before init success, for an unknown type, for a short array or for a
        // non-Rect element; the last two cases go through the catch.
        return try {
            viewLocationArray?.let {
                when (type) {
                    BTN_CANCEL -> it[0]
                    BTN_FLIP_PHONE -> it[1]
                    BTN_ALBUM -> it[2]
                    else -> null
                }
            } as Rect?
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 本库所有数据均会通过此接口回调
     */
    fun setCameraxFragmentListener(cameraxFragmentListener: CameraxFragmentListener) {
        this.cameraxFragmentListener = cameraxFragmentListener
    }

    /**
     * Null until the first init-success status; each later one replaces it.
     */
    private var viewLocationArray: Array<*>? = null


    companion object {
        /**
         * Status codes travel with this key name reused as their bundle key, and request types do
         * the same under REQUEST_KEY_INIT, so the two values of 7 never collide.
         */
        const val REQUEST_KEY_STATUS = "camera_fragment_status"
        const val REQUEST_KEY_INIT = "camera_fragment_init_data"
        const val RESULT_STATUS_FINISH = 2
        const val RESULT_STATUS_RECORDING = 1
        const val RESULT_STATUS_SAVE_PICTURE = 4
        const val RESULT_STATUS_ALBUM = 6
        const val RESULT_STATUS_PERMISSION_INTERCEPTOR = 7
        const val RESULT_STATUS_ERROR = 3
        const val RESULT_STATUS_INIT_SUCCESS = 5
        const val REQUEST_TYPE_INIT = 8
        const val REQUEST_TYPE_PERMISSION_INTERCEPTOR = 7

        //        init data type
        const val DATA_ARRAY = "data_array"
        const val DATA_STRING = "data_string"
        const val DATA_INT = "data_int"
        const val DATA_URI = "data_uri"

        //        view location index
        const val BTN_FLIP_PHONE = 2
        const val BTN_CANCEL = 1
        const val BTN_ALBUM = 3

        const val REQUEST_PERMISSION_INTERCEPTOR_CAMERA = 1
        const val REQUEST_PERMISSION_INTERCEPTOR_RECORD = 2
        const val REQUEST_PERMISSION_INTERCEPTOR_AUDIO = 3
        const val REQUEST_PERMISSION_INTERCEPTOR_STORAGE = 4
    }

}

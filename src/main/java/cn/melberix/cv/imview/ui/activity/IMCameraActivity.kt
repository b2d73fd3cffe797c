/*
 * A camera screen that stacks a camera fragment and a camera-control fragment in one container.
 * start() puts three show flags into the Intent as extras. onCreate reads them back into fields
 * and then builds the fragments, but only on first creation. The control fragment gets the flags
 * when it is created.
 */
package cn.melberix.cv.imview.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.ui.base.BaseActivity
import cn.melberix.cv.imview.ui.fragment.camera.CameraControlFragment
import cn.melberix.cvcamerax.CameraxBaseFragment

class IMCameraActivity : BaseActivity() {

    companion object {

        /**
         * The camera fragment is added under this tag, so it can later be looked up by tag through
         * the fragment manager.
         */
        const val CAMERAX_FRAGMENT_TAG = "IM_CAMERAX_FRAGMENT"

        //视频最大大小（MB）
        const val MAX_VIDEO_BYTES_MB = 300

        //录制视频最小时长
        const val MIN_DURATION_RECORD_VIDEO = 5

        const val PARAMS_SHOW_TAKE_PHOTO = "show_take_photo"
        const val PARAMS_SHOW_ALBUM = "show_album"
        const val PARAMS_SHOW_RECORD_VIDEO = "show_record_video"

        fun start(
            context: Context,
            showTakePhoto: Boolean = true,
            showAlbum: Boolean = true,
            showRecordVideo: Boolean = true

        ) {
            // start() defaults every flag to true, but onCreate falls back to false when an extra
            // is missing, so an Intent built elsewhere without these extras hides all three.
            val intent = Intent(context, IMCameraActivity::class.java)
            intent.putExtra(PARAMS_SHOW_TAKE_PHOTO, showTakePhoto)
            intent.putExtra(PARAMS_SHOW_ALBUM, showAlbum)
            intent.putExtra(PARAMS_SHOW_RECORD_VIDEO, showRecordVideo)
            context.startActivity(intent)
        }
    }

    /**
     * These are filled from the Intent in onCreate before initContent reads them to build the
     * control fragment.
     */
    private var showTakePhoto: Boolean = false
    private var showAlbum: Boolean = false
    private var showRecordVideo: Boolean = false

    override fun needShowStatus(): Boolean {
        return false
    }

    private fun initContent() {
        supportFragmentManager.beginTransaction().apply {
            add(
                R.id.im_camera_fragment_container,
                CameraxBaseFragment.getInstance(this@IMCameraActivity),
                CAMERAX_FRAGMENT_TAG
            )
            // Both fragments go into the same container in one transaction. The control fragment
            // is added second, so its view is placed after the camera's.
            add(
                R.id.im_camera_fragment_container,
                CameraControlFragment.newInstance(showTakePhoto, showAlbum, showRecordVideo)
            )
            // This commit does not throw if the activity's state has already been saved.
            commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_activity_camera)

        intent?.apply {
            showTakePhoto = getBooleanExtra(PARAMS_SHOW_TAKE_PHOTO, false)
            showAlbum = getBooleanExtra(PARAMS_SHOW_ALBUM, false)
            showRecordVideo = getBooleanExtra(PARAMS_SHOW_RECORD_VIDEO, false)
        }

        // After recreation the fragment manager restores both fragments on its own, so adding them
        // again here would duplicate them.
        if (savedInstanceState == null) {
            initContent()
        }
    }
}

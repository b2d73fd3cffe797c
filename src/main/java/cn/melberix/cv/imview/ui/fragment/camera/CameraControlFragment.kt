/*
 * Hosts a capture screen for taking a photo, recording a video or picking from the album. initData
 * reads the mode flags from the arguments and builds a CameraxFragmentConfig from them. It hands
 * that config to a CameraxFragmentManager, whose listener routes each outcome. A valid capture is
 * added as a preview fragment on the parent fragment manager's back stack. An error removes the
 * fragment tagged "IM_CAMERAX_FRAGMENT", shows a toast and finishes the activity. Permission
 * requests from the camera component pass through checkPermission first, and a back press during
 * recording asks for confirmation.
 */
package cn.melberix.cv.imview.ui.fragment.camera

import android.Manifest
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import cn.melberix.cupermissions.CuPermissions
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.helper.PopupHelper
import cn.melberix.cv.imview.helper.RequestPermissionHelper
import cn.melberix.cv.imview.helper.ToastHelper
import cn.melberix.cv.imview.ui.base.InterceptBackBaseFragment
import cn.melberix.cv.popup.sample.CustomPopup
import cn.melberix.cvcamerax.CameraxFragmentConfig
import cn.melberix.cvcamerax.CameraxFragmentListener
import cn.melberix.cvcamerax.CameraxFragmentManager
import cn.melberix.cvcamerax.SourceData
import cn.melberix.cvcamerax.click

import com.melberix.utils.util.CuBarUtils
import com.melberix.utils.util.isPadDevice
import com.luck.picture.lib.config.SelectMimeType

/**
 * 获取图像入口
 */
internal class CameraControlFragment : InterceptBackBaseFragment() {

    /**
     * newInstance stores the three flags under the keys initData reads back; they default to true
     * here, while a missing argument reads back as false.
     */
    companion object {
        /**
         * @param showTakePhoto 是否显示拍照
         * @param showAlbum 是否显示相册
         * @param showRecordVideo 是否显示拍摄视频
         */
        fun newInstance(
            showTakePhoto: Boolean = true,
            showAlbum: Boolean = true,
            showRecordVideo: Boolean = true
        ): CameraControlFragment {
            val fragment = CameraControlFragment()
            val bundle = Bundle()
            bundle.putBoolean("show_take_photo", showTakePhoto)
            bundle.putBoolean("show_album", showAlbum)
            bundle.putBoolean("show_record_video", showRecordVideo)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These flags are filled from the arguments in initData and stay false until then.
     */
    private var showTakePhoto = false
    private var showAlbum = false
    private var showRecordVideo = false

    /**
     * Holds the recording quit popup so that sourceResult can dismiss it once a result arrives.
     */
    private var leavePopup: CustomPopup? = null

    private var cameraxFragmentManager: CameraxFragmentManager? = null

    override fun contentViewId(): Int {
        // The pad layout is chosen whenever isPadDevice reports a pad-sized device.
        return if (isPadDevice(context)) R.layout.im_fragment_camera_control_pad else R.layout.im_fragment_camera_control
    }

    override fun initView(view: View?) {
        super.initView(view)
        view?.let {
            val ivClose: View? = view.findViewById(R.id.ivClose)
            ivClose?.let {
                val layoutParams = ivClose.layoutParams
                // The close button is pushed down by the status bar height only on pad devices
                // with margin layout params; otherwise params is null and its layout is left
                // untouched.
                val params = if (layoutParams is ViewGroup.MarginLayoutParams && isPadDevice(context)) {
                    layoutParams
                } else null
                params?.let {
                    params.topMargin += CuBarUtils.getStatusBarHeight()
                    ivClose.layoutParams = params
                }
                // Closing goes through the activity's back handling rather than finishing the
                // activity directly.
                ivClose.click {
                    activity?.onBackPressed()
                }
            }
        }
    }

    override fun initData() {
        showTakePhoto = arguments?.getBoolean("show_take_photo") ?: false
        showAlbum = arguments?.getBoolean("show_album") ?: false
        showRecordVideo = arguments?.getBoolean("show_record_video") ?: false

        cameraxFragmentManager = CameraxFragmentManager().apply {

            setCameraxFragmentListener(object : CameraxFragmentListener {
                override fun errorResult(text: String?) {
                    // The camera fragment is removed only if it is still attached under this tag;
                    // the toast and finish run either way.
                    val cameraxFragment = parentFragmentManager.findFragmentByTag("IM_CAMERAX_FRAGMENT")
                    cameraxFragment?.let {
                        val ft = parentFragmentManager.beginTransaction()
                        ft.remove(cameraxFragment)
                        ft.commit()
                    }
                    ToastHelper.imToastInterface?.showFailed(text)
                    activity?.finish()

                }

                override fun sourceResult(paths: ArrayList<SourceData>, hasMoreSourceData: Boolean) {
                    // A result means capture has ended, so any pending quit confirmation is closed
                    // first.
                    leavePopup?.let {
                        if (it.isShow()) {
                            it.dismiss()
                        }
                    }

                    // 类型 2 为图片，1 为视频
                    val sourceData = paths.getOrNull(0)?.takeIf {
                        (it.type == 2 ||
                                it.type == 1) && !it.path.isNullOrEmpty()
                    } ?: return
                    // A video whose duration, after toInt, is below 5 gets a warning and no
                    // preview; a null duration is let through.
                    if (sourceData.type == 1) {
                        val videoDuration = sourceData.videoDuration
                        if (videoDuration != null && videoDuration.toInt() < 5) {
                            val text = String.format(getString(R.string.im_camera_video_duration_less), 5)
                            ToastHelper.imToastInterface?.showWarning(text)
                            return
                        }
                    }
                    val ft = parentFragmentManager.beginTransaction()
                    val fragment = if (sourceData.type == 2) {
                        // The path is non-null here because takeIf already rejected null or empty
                        // paths.
                        CameraPreviewImageFragment.newInstance(sourceData.path!!)
                    } else {
                        CameraPreviewVideoFragment.newInstance(sourceData.path!!)
                    }
                    // The preview is added over the camera rather than replacing it, and the back
                    // stack entry lets back return to the camera.
                    ft.add(R.id.im_camera_fragment_container, fragment)
                    ft.addToBackStack(null)
                    ft.commit()
                }

                // The camera component's own permission step is delayed until checkPermission
                // calls back.
                override fun permissionsInterceptor(perType: Int, onPermissionsResult: (perType: Int) -> Unit) {
                    /**
                     * 预申请权限
                     */
                    checkPermission(perType) {
                        onPermissionsResult.invoke(perType)
                    }
                }
            })
        }
        // Only the enabled modes are configured; the album is limited to a single image.
        val config = CameraxFragmentConfig.Builder(requireContext()).apply {
            if (showTakePhoto) {
                showPicture()
            }
            if (showAlbum) {
                showAlbum()
                setAlbumType(SelectMimeType.ofImage())
                setMaxSelectNum(1)
            }
            if (showRecordVideo) {
                showVideo()
                // Falls back to 60 when no IM config is available or it has no maxVideoDuration.
                val recordVideoMaxDuration = CvIMManager.getIMOtherConfig()?.maxVideoDuration ?: 60
                setRecordTime(recordVideoMaxDuration)
            }
        }.build()
        // The guide is shown only when init succeeded, the activity is present, both photo and
        // video are enabled, and camera and audio are already granted.
        cameraxFragmentManager?.initCameraxFragment(config) { initSuccess ->
            if (!initSuccess) return@initCameraxFragment
            val currentActivity = activity ?: return@initCameraxFragment
            /**
             * 显示新手引导
             */
            if (showTakePhoto && showRecordVideo && CuPermissions.isGrantedPermissions(
                    currentActivity, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                    )
                )
            ) {
                CameraGuideHelper.Builder(currentActivity)
                    .setGetViewRect {
                        // An empty Rect is returned when the manager has been cleared.
                        cameraxFragmentManager?.getViewLocation(it) ?: Rect()
                    }
                    .show()
            }
        }
    }

    /**
     * 检查是否获取相应权限  视频都需要打开录音权限
     */
    private fun checkPermission(perType: Int, result: (perType: Int) -> Unit) {
        // Below API 23 there are no runtime permissions, so the callback runs at once.
        val sdkVersion = Build.VERSION.SDK_INT
        if (sdkVersion < 23) {
            result(perType)
            return
        }
        val permission = arrayListOf<String>()
        var tips = "需要打开您的"
        // Every perType except 3 needs the camera.
        if (perType != 3) {
            if (!hasPermission(Manifest.permission.CAMERA)) {
                tips += "摄像头,"
                permission.add(Manifest.permission.CAMERA)
            }
        }
        // perType 2 always needs audio, while perType 1 needs it only when video recording is
        // enabled.
        if ((perType == 1 && showRecordVideo) || perType == 2) {
            if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
                tips += "录音,"
                permission.add(Manifest.permission.RECORD_AUDIO)
            }
        }
        // From API 33 only perType 3 asks for media access, requesting images and videos together
        // when images are missing; below 33 storage is checked for every perType.
        if (sdkVersion >= 33) {
            if (perType == 3) {
                if (!hasPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                    tips += "读写相册,"
                    permission.add(Manifest.permission.READ_MEDIA_IMAGES)
                    permission.add(Manifest.permission.READ_MEDIA_VIDEO)
                }
            }
        } else {
            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !hasPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                tips += "读写手机,"
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permission.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
        // Trims the trailing comma left by the last appended item, then adds the suffix, e.g.
        // "需要打开您的摄像头,录音," becomes "需要打开您的摄像头,录音权限".
        tips = tips.substring(0, tips.length - 1) + "权限"
        activity?.let {
            RequestPermissionHelper.requestPermission(
                it, permission.toTypedArray(), tips, null, null, null, {
                    if (perType == 1) {
                        result(perType)
                        true
                    } else false
                },
                {
                    // The second callback runs result for perType 1, or for any other type when
                    // its Boolean argument is true.
                    if (perType == 1 || it) result(perType)
                })
        }
    }

    private fun hasPermission(permission: String): Boolean {
        // Returns false when the fragment has no context, for example when it is detached.
        return context?.let {
            CuPermissions.isGrantedPermission(it, permission)
        } ?: false
    }

    override fun onBackPressed() {
        // While recording, back only opens a confirmation. Only the quit button's action calls
        // super.onBackPressed, and the continue button passes null so recording goes on.
        if (cameraxFragmentManager?.isRecording == true) {
            leavePopup =
                PopupHelper.imPopupInterface?.showCommonPopup(context, null, getString(R.string.im_camera_record_quit_desc),
                    getString(R.string.im_camera_record_quit), {
                        super.onBackPressed()
                    }, getString(R.string.im_camera_record_quit_continue), null)
        } else {
            super.onBackPressed()
        }
    }

}

/*
 * Runs a capture screen built on the cvcamerax library's CameraxFragmentManager. initData reads
 * the arguments that newInstance stored, configures the capture builder, and registers a listener
 * through which the library reports results, errors and permission checks. Captured or picked
 * files become NewMediaCheckData and are shown in an UploadFileFragment added on top of this
 * screen. An error removes the fragment tagged "Record_Video_Fragment" and finishes the activity.
 * Permission checks go through checkPermission, which asks only for what the requested mode still
 * lacks, and a back press during recording first asks for confirmation.
 */
package com.melberix.lunar.fragment

import android.Manifest
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.commit

import cn.melberix.cupermissions.CuPermissions
import cn.melberix.cvcamerax.CameraxFragmentConfig
import cn.melberix.cvcamerax.CameraxFragmentListener
import cn.melberix.cvcamerax.CameraxFragmentManager
import cn.melberix.cvcamerax.SourceData

import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.NewMediaCheckData
import com.melberix.lunar.coursemodule.utils.UploadPreviewGuideHelper
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.ConfirmPopupView
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.python.util.PermissionUtil
import com.luck.picture.lib.config.SelectMimeType
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/**
 * 页面 视频录制
 */
class RecordVideoControlFragment : InterceptBackBaseFragment2() {

    companion object {
        /**
         * The bundle keys written here must match the ones initData reads back, or the defaults
         * apply.
         */
        fun newInstance(isOldProtocol: Boolean, fileCount: Int, videoType: Int): RecordVideoControlFragment {
            val fragment = RecordVideoControlFragment()
            val bundle = Bundle()
            bundle.putBoolean("is_old_protocol", isOldProtocol)
            bundle.putInt("file_count", fileCount) //文件数量
            bundle.putInt("video_type", videoType) //类型  1视频和图片 6视频 7图片
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null until initData runs; onBackPressed and the guide's view-rect lookup both read it
     * through safe calls.
     */
    var cameraxFragmentManager: CameraxFragmentManager? = null
    private var isOldProtocol = true
    private var type = 1

    override fun contentViewId(): Int {
        return R.layout.fragment_record_video_control
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun hasPermission(permission: String): Boolean {
        return PermissionUtil.isPermissionValid(context, permission)
    }

    override fun initData() {
        // The elvis defaults apply only when arguments is null; with a bundle but a missing key,
        // getBoolean gives false and getInt gives 0. A type of 0 then shows the album with all
        // mime types but adds neither picture nor video mode.
        isOldProtocol = arguments?.getBoolean("is_old_protocol") ?: true
        val fileCount = arguments?.getInt("file_count") ?: 0
        type = arguments?.getInt("video_type") ?: 1

        cameraxFragmentManager = CameraxFragmentManager().apply {
            setCameraxFragmentListener(object : CameraxFragmentListener {
                // Uses add rather than replace, so this screen stays underneath, and the
                // back-stack entry lets a back press pop the upload page and return here.
                override fun sourceResult(pathList: ArrayList<SourceData>, isTakePicture: Boolean) {
                    parentFragmentManager.commit {
                        add(
                            cn.melberix.cv.imview.R.id.fragment_container,
                            UploadFileFragment.newInstance(convertResult(pathList), isTakePicture)
                        )
                        addToBackStack("noeditor")
                    }
                }

                // Removes the recording fragment by tag if one exists, shows the message, then
                // closes the whole activity.
                override fun errorResult(msg: String?) {
                    val recordVideoFragment: Fragment? =
                        parentFragmentManager.findFragmentByTag("Record_Video_Fragment")
                    if (recordVideoFragment != null) {
                        parentFragmentManager.commit {
                            remove(recordVideoFragment)
                        }
                    }
                    toastError(msg)
                    activity?.finish()
                }

                // The library calls this before it acts and passes isAllow; capture proceeds only
                // if checkPermission invokes it.
                override fun permissionsInterceptor(
                    permissionType: Int,
                    isAllow: (Int) -> Unit
                ) {
                    checkPermission(permissionType, isAllow)
                }
            })
        }

        val cameraxBuilder =
            CameraxFragmentConfig.Builder(requireContext()).setRecordTime(180)

        // New protocol: the album is shown, filtered by getAlbumType and limited to fileCount
        // picks, with modes chosen by type. Old protocol: video mode only, with no album.
        if (!isOldProtocol) {
            cameraxBuilder.showAlbum()
                .setAlbumType(getAlbumType())
                .setMaxSelectNum(fileCount)
            when (type) {
                1 -> {
                    cameraxBuilder.showPicture()
                    cameraxBuilder.showVideo()
                }

                6 -> {
                    cameraxBuilder.showVideo()
                }

                7 -> {
                    cameraxBuilder.showPicture()
                }
            }
        } else {
            cameraxBuilder.showVideo()
        }
        // The callback gets a success flag; on false nothing further happens.
        cameraxFragmentManager?.initCameraxFragment(cameraxBuilder.build()) {
            if (!it) return@initCameraxFragment
            // 权限集合
            val permissions = arrayOf<String>(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO
            )
            // The guide appears only when camera and audio are already granted and the new
            // protocol is in use. It measures target views through getViewLocation and gets an
            // empty Rect if the manager is null.
            if (CuPermissions.isGrantedPermissions(MainApplication.context, permissions)) {
                if (!isOldProtocol) {
                    UploadPreviewGuideHelper
                        .Builder(activity, type)
                        .setGetViewRect { id ->
                            cameraxFragmentManager?.getViewLocation(id) ?: Rect()
                        }
                        .show()
                }
            }
        }
    }

    /**
     * 1视频和图片 6视频 7图片
     */
    private fun getAlbumType(): Int {
        // Maps the same codes as initData, for example type 6 gives ofVideo(); any unlisted value
        // falls back to ofAll().
        return when (type) {
            1 -> {
                SelectMimeType.ofAll()
            }

            6 -> {
                SelectMimeType.ofVideo()
            }

            7 -> {
                SelectMimeType.ofImage()
            }

            else -> {
                SelectMimeType.ofAll()
            }
        }
    }

    /**
     * 转换格式
     */
    private fun convertResult(pathList: ArrayList<SourceData>): ArrayList<NewMediaCheckData> {
        // Keeps the input order and copies only items of type 1 or 2; items of any other type are
        // dropped.
        val convertList = ArrayList<NewMediaCheckData>()
        for (item in pathList) {
            when (item.type) {
                2 -> {
                    convertList.add(NewMediaCheckData(2, item.path))
                }

                1 -> {
                    convertList.add(NewMediaCheckData(1, item.path))
                }
            }
        }
        return convertList
    }

    /**
     * 权限拦截回调
     */
    private fun checkPermission(
        permissionType: Int,
        isAllow: (Int) -> Unit
    ) {
        //6.0以下 无需检测
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0, permissions are granted at install time, so the request is
            // approved at once.
            isAllow(permissionType)
            return
        }

        val permissionList = ArrayList<String>()
        // The prompt title is built by appending each missing item followed by a comma; the
        // trailing comma is trimmed later.
        var permissionName = "需要打开您的"
        //是否缺少相机权限
        if (!hasPermission(Manifest.permission.CAMERA)
            && permissionType != 3
        ) {
            // Camera is requested for every type except 3, the album-only type.
            permissionName = "${permissionName}摄像头,"
            permissionList.add(Manifest.permission.CAMERA)
        }
        //是否缺少录音权限
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)
            && (permissionType == 1
                    || permissionType == 2)
        ) {
            // Audio is requested only for types 1 and 2.
            permissionName = "${permissionName}录音,"
            permissionList.add(Manifest.permission.RECORD_AUDIO)
        }

        //相册权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and above, media access is requested only for type 3. Both image and
            // video permissions are added, but only the image one is checked.
            if (!hasPermission(Manifest.permission.READ_MEDIA_IMAGES)
                && permissionType == 3
            ) {
                permissionName = "${permissionName}读写相册,"
                permissionList.add(Manifest.permission.READ_MEDIA_IMAGES)
                permissionList.add(Manifest.permission.READ_MEDIA_VIDEO)
            }
        } else {
            //是否缺少读写权限
            if (!PermissionUtil.isPermissionValid(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                || !PermissionUtil.isPermissionValid(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                // Below Android 13, storage is requested for any type when either the read or the
                // write permission is missing.
                permissionName = "${permissionName}读写手机,"
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }

        // Drops the last character and appends the suffix. For example, missing camera and audio
        // gives "需要打开您的摄像头,录音," and then "需要打开您的摄像头,录音权限".
        permissionName = "${permissionName.substring(0, permissionName.length - 1)}权限"

        //发起权限申请
        activity?.let { activity ->
            RequestPermissionHelper.checkPermission(
                activity,
                permissionName,
                getPermissionContent(permissionType),
                permissionList.toTypedArray()
            ) { requestAllow ->
                if (requestAllow) {
                    isAllow(permissionType)
                } else {
                    toastError("获取权限失败")
                    // On denial, only type 1 still goes ahead through isAllow; every other type
                    // stops after the toast.
                    if (permissionType == 1) {
                        isAllow(permissionType)
                    }
                }
            }
        }
    }

    /**
     * Maps the type to the request explanation: 3 for the album, 4 for photos, 2 for video
     * recording, and anything else for both photo and video.
     */
    private fun getPermissionContent(permissionType: Int): String {
        return when (permissionType) {
            3 -> {
                "开启后可进入相册选取图片或视频"
            }

            4 -> {
                "开启后可进行拍照操作"
            }

            2 -> {
                "开启后可进行视频录制操作"
            }

            else -> {
                "开启后可进行拍照跟视频录制"
            }
        }
    }

    override fun onBackPressed() {
        // While recording, back opens a confirm dialog that back or an outside tap cannot dismiss.
        // If the manager is null or not recording, back proceeds normally.
        if (cameraxFragmentManager?.isRecording == true) {
            XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasStatusBar(false)
                .isDestroyOnDismiss(true)
                .asCustom(
                    ConfirmPopupView(
                        requireContext(),
                        string(R.string.sr_quit_title),
                        string(R.string.sr_quit_desc),
                        string(R.string.sr_continue),
                        string(R.string.sr_quit)
                    ).apply {
                        iConfirmQuitListener = (object : ConfirmPopupView.IConfirmQuitListener {
                            override fun onConfirm(view: BasePopupView) {
                                // Calls the superclass handler directly so the recording check in
                                // this override is not run again, which would reopen the dialog.
                                super@RecordVideoControlFragment.onBackPressed()
                                view.dismiss()
                            }

                            override fun onCancel(view: BasePopupView) {
                                view.dismiss()
                            }

                        })
                    }
                ).show()
        } else {
            super.onBackPressed()
        }
    }
}

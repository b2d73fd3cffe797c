/*
 * Runs the camera step of a photo assignment, with a live CameraX preview, a shutter, an album
 * picker, a thumbnail preview and a submit button, all under a host fragment. Paths from the
 * camera and from the gallery are collected in `pictures`, capped at 3. Gallery picks are also
 * tracked in selectedLocalMedias so that a new pick replaces the old one. Each state change calls
 * changeUI, which repaints the controls and caches the path list in CuKV; showInFront reads that
 * cache back. Clicks only take effect after showInFront, which requests permissions and then
 * starts the camera and queues the guide popups.
 */
package com.melberix.lunar.view

import com.melberix.lunar.coursemodule.parser
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.camera.core.ImageProxy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.melberix.core.CuKV
import cn.melberix.cupermissions.CuPermissions
import cn.melberix.cupermissions.Status
import cn.melberix.cv.popup.CuPopupManager
import cn.melberix.cvcamerax.CvCameraxView
import cn.melberix.cvcamerax.ICameraxImageControl
import cn.melberix.cvcamerax.OnImageTakeListener
import cn.melberix.cvcamerax.click
import com.melberix.lunar.coursemodule.step.CSPhotoWorkFragment
import com.melberix.lunar.pop.showTitleContentAndTwoBtnPop
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.RequestPermissionHelperV2
import com.melberix.lunar.util.getActivityFromContext
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastNormal
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeFrameLayout
import com.melberix.shapeableui.shape.CvShapeImageView
import com.melberix.shapeableui.shape.CvShapeTextView
import com.melberix.utils.util.isPadDevice
import com.luck.picture.lib.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.utils.StyleUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import cn.melberix.cv.imview.R as ImviewR

/**
 * Raw audio resource ids for the voice guide, one per guide step, as labelled by the trailing
 * comments.
 */
val GUIDE_AUDIO_NON_NEW_USER_TAKE_PICTURE = R.raw.cs_photowork_audio_guide_non_new_user//非新用户拍照引导
val GUIDE_AUDIO_TAKE_PICTURE = R.raw.cs_photowork_audio_guide_take_picture//拍照
val GUIDE_AUDIO_ALBUM = R.raw.cs_photowork_audio_guide_album//从手机相册选择
val GUIDE_AUDIO_DELETE = R.raw.cs_photowork_audio_guide_delete//删除照片
val GUIDE_AUDIO_SUBMIT = R.raw.cs_photowork_audio_guide_submit//提交


/**
 * The only constructor takes the host fragment, so this view is built in code rather than inflated
 * from XML; the lint warning about a missing standard view constructor is suppressed for that
 * reason.
 */
@SuppressLint("ViewConstructor")
class PhotoWorkTakePictureView(context: Context, private val hostFragment: CSPhotoWorkFragment) :
    ConstraintLayout(context) {

    /**
     * Set by showInFront and cleared once a submission finishes while in front. It gates clicks
     * through isCanClick, the camera restart in onResume, and the thumbnail load in changeUI.
     */
    private var isShowInFront = false
    /**
     * True from submit() until an upload callback resets it. While set, changeUI disables the
     * shutter and album and dims the preview; the back dialog's leave path also resets it.
     */
    internal var isSubmitting = false
    /**
     * True from the moment the shutter fires until takeResult or takeError runs, so a second
     * capture cannot start while one is in flight.
     */
    private var isTaking = false
    /**
     * Created on first use and tied to the fragment lifecycle. It holds the queued guide
     * components; showGuide fills it and the shutter click dismisses whatever it is showing.
     */
    private val popManager by lazy { CuPopupManager().bindLifecycle(hostFragment.lifecycle) }
    /**
     * Every path to be uploaded, in insertion order, whether taken by the camera or picked from
     * the gallery. The last entry is the one shown as the thumbnail.
     */
    internal val pictures: MutableList<String> = mutableListOf()
    /**
     * The gallery picks that are also in pictures, kept so that pictures.size minus this size
     * counts only camera shots, and so that a re-pick can remove the earlier gallery paths.
     */
    internal val selectedLocalMedias: MutableList<LocalMedia> = mutableListOf()
    /**
     * Cleared just before the gallery opens, so the onResume that follows the return from the
     * picker skips the guide. onResume sets it back to true after using it.
     */
    internal var resumeNeedShowGuide: Boolean = true

    /**
     * Hand-written view lookup. bind must run after the layout is inflated, because reading any
     * lateinit field earlier throws. Some ids come from the imview resource package, so both
     * layouts must contain views with those ids.
     */
    class ViewBinding {
        lateinit var ivTakePicture: ImageView
        lateinit var tvGoSetting: CvShapeTextView
        lateinit var ivBack: ImageView
        lateinit var ivAlbum: CvShapeFrameLayout
        lateinit var ivAlbumImg: CvShapeImageView
        lateinit var tvSubmit: CvShapeTextView
        lateinit var ivPreview: ImageView
        lateinit var permissionView: LinearLayout
        lateinit var cvCamerax: CvCameraxView
        lateinit var ivCommitBg: View
        lateinit var tvPreviewCount: TextView
        lateinit var tvEmpty: View
        lateinit var pbSubmitLoading: ProgressBar

        fun bind(view: View) {
            this.ivTakePicture = view.findViewById(R.id.iv_take_picture)
            this.tvGoSetting = view.findViewById(ImviewR.id.tv_go_setting)
            this.ivBack = view.findViewById(R.id.iv_back)
            this.ivAlbum = view.findViewById(ImviewR.id.iv_album)
            this.ivAlbumImg = view.findViewById(R.id.iv_album_img)
            this.tvSubmit = view.findViewById(R.id.tv_submit)
            this.ivPreview = view.findViewById(ImviewR.id.iv_preview)
            this.permissionView = view.findViewById(ImviewR.id.permission_view)
            this.cvCamerax = view.findViewById(ImviewR.id.cv_camerax)
            this.ivCommitBg = view.findViewById(R.id.iv_commit_bg)
            this.tvPreviewCount = view.findViewById(R.id.tv_preview_count)
            this.tvEmpty = view.findViewById(R.id.tv_empty)
            this.pbSubmitLoading = view.findViewById(R.id.pb_submit_loading)
        }
    }

    private val mBinding = ViewBinding()
    /**
     * Stays null until initCameraxAndGuide first runs; that null check makes the camera binding
     * and the listener setup happen only once.
     */
    private var imageControl: ICameraxImageControl? = null
    /**
     * Kept in sync by observePreviewStatus, so that neither initCameraxAndGuide nor onResume
     * starts the preview surface a second time.
     */
    private var isStartSurface = false
    /**
     * One-shot guard on the guide. initCameraxAndGuide clears it the first time it gets past the
     * surface step, and showInFront sets it again after permissions return with the camera
     * granted.
     */
    private var canGuideShow = true

    init {
        // Picks the tablet layout when isPadDevice is true. Both layouts must carry every id that
        // bind looks up.
        inflate(context, if (isPadDevice(context)) R.layout.layout_photo_work_take_picture_pad else R.layout.layout_photo_work_take_picture, this)
        mBinding.bind(this)
        // Any guide popup on screen is dismissed first. A shot is only attempted when camera
        // permission is held, and takePicture then applies its own state and count checks.
        mBinding.ivTakePicture.click {
            popManager.dismissComponent()
            if (cameraPermissionGranted()) {
                takePicture()
            }
        }
        // Opens the permission settings screen for the camera. The panel holding this button is
        // made visible by customGoSetting in showInFront.
        mBinding.tvGoSetting.click {
            CuPermissions.startPermissionActivity(context, arrayOf(android.Manifest.permission.CAMERA))
        }
        mBinding.ivBack.click {
            // When details exist and their status is anything other than 2, back returns to the
            // comment view. A null status, including missing details, falls through to the
            // leave-confirmation dialog.
            if (hostFragment.getPhotoWorkDetails()?.status != null && hostFragment.getPhotoWorkDetails()?.status != 2) {
                hostFragment.commentViewShowInFront()
                return@click
            }
            // onConfirm only closes the dialog, keeping the user on this step. onCancel leaves the
            // step: through finishLink when the course link is marked as coming from homework,
            // otherwise by clearing isSubmitting, cancelling the submit, advancing and dismissing.
            val view =
                ConfirmPopupView(this.context, "", "还没有提交照片作品，拍照提交完成本节课程学习吧～", "退出", "留下拍照", false, false)
            view.iConfirmQuitListener = (object : ConfirmPopupView.IConfirmQuitListener {
                override fun onConfirm(view: BasePopupView) {
                    view.dismiss()
                }

                override fun onCancel(view: BasePopupView) {
                    if (hostFragment.parser?.courseDetailLink?.isFromHomework == true) {
                        hostFragment.getCourseAnchor()?.finishLink()
                    } else {
                        isSubmitting = false
                        hostFragment.cancelSubmit()
                        hostFragment.nextStep()
                        view.dismiss()
                    }
                }
            })
            // The dialog can be closed only through its buttons, because back presses and outside
            // touches are ignored. It is destroyed on dismiss, so each back click builds a new
            // one.
            XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .hasStatusBar(false).isDestroyOnDismiss(true)
                .asCustom(view)
                .show()
        }
        mBinding.ivAlbum.click {
            // Counts camera shots only, since gallery picks are replaced as a whole on each
            // re-pick. Example: pictures [cam1, cam2, g1] with selected [g1] gives 2, so the
            // picker allows 1 item, with g1 already preselected.
            val takenPictureCount = pictures.size - selectedLocalMedias.size
            if (takenPictureCount >= 3) {
                toastNormal("最多只能拍摄/选择3张照片")
                return@click
            }
            // Android 13 and later use the granular media permissions; earlier versions use the
            // storage permissions.
            val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }

            RequestPermissionHelperV2.requestPermission(context, permissions) {
                if (it) {
                    // Suppresses the guide on the onResume that follows the return from the
                    // picker.
                    resumeNeedShowGuide = false
                    // The picker is opened on the fragment, and request code 188 must match the
                    // check in onActivityResult. The existing gallery picks are passed in
                    // preselected, and the mask greys out further items once the maximum is
                    // reached.
                    PictureSelector.create(hostFragment)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setMaxSelectNum(3 - takenPictureCount)
                        .isDisplayCamera(false)
                        .isMaxSelectEnabledMask(true)
                        .setSelectedData(selectedLocalMedias)
                        .setSelectorUIStyle(psStyle())
                        .forResult(188)
                }
            }
        }
        mBinding.tvSubmit.click {
            submit()
        }
        mBinding.ivPreview.click {
            preview()
        }
        // onResume restarts the camera when permission is now held, the surface is not running and
        // the view is in front, for example after the user grants the camera in settings.
        // onDestroy releases the camera control.
        hostFragment.lifecycle.addObserver(object : DefaultLifecycleObserver{
            override fun onResume(owner: LifecycleOwner) {
                if (cameraPermissionGranted() && !isStartSurface && isShowInFront) {
                    initCameraxAndGuide(resumeNeedShowGuide)
                    changeUI()
                    resumeNeedShowGuide = true
                    mBinding.permissionView.visibility = View.GONE
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                imageControl?.onDestory()
            }
        })
    }

    /**
     * Rebuilds every control from the current state. The shutter shows its active icon only when
     * no capture is running, fewer than 3 pictures exist, no submission is in progress and camera
     * permission is held. Example: 3 pictures gives the disabled icon.
     */
    private fun changeUI() {
        val needTakePic = if (isTaking || pictures.size >= 3 || isSubmitting || !cameraPermissionGranted()) {
            false
        } else {
            true
        }
        mBinding.ivTakePicture.setImageResource(if (needTakePic) R.mipmap.icon_take_picture else R.mipmap.icon_cant_take_picture)
        mBinding.tvEmpty.isVisible = pictures.size == 0
        mBinding.ivPreview.isVisible = pictures.size > 0
        mBinding.ivAlbum.isEnabled = !isSubmitting
        val takenPictureCount = pictures.size - selectedLocalMedias.size
        // The album shows as active only while camera shots number fewer than 3 and no submission
        // is running; that matches the limit the album click itself enforces.
        var needSelectPic = if (takenPictureCount >= 3) {
            false
        } else {
            true
        }
        needSelectPic = if (isSubmitting) {
            false
        }else{
            needSelectPic
        }
        mBinding.ivAlbumImg.setImageResource(if(needSelectPic) R.drawable.cs_ic_album_photo_work else R.drawable.cs_ic_album_disable_photo_work )
        // shapeBuilder may be null, in which case the background keeps its current colour.
        // Otherwise the new solid colour is applied back onto the view with into.
        mBinding.ivAlbum.shapeBuilder?.setShapeSolidColor(Color.parseColor( if(needSelectPic) "#66000000" else "#33000000"))?.into(
            mBinding.ivAlbum
        )
        mBinding.tvPreviewCount.isVisible = pictures.size > 0
        mBinding.tvPreviewCount.text = pictures.size.toString()
        mBinding.tvSubmit.shapeBuilder?.setShapeSolidColor(Color.parseColor(if (pictures.size > 0) "#1E4EFF" else "#E5E9ED"))?.into(
            mBinding.tvSubmit
        )
        mBinding.tvSubmit.setTextColor(Color.parseColor(if (pictures.size > 0) "#FFFFFFFF" else "#FFB6BBC0"))

        mBinding.tvPreviewCount.alpha = if (isSubmitting) 0.5f else 1f
        mBinding.ivPreview.alpha = if (isSubmitting) 0.5f else 1f
        mBinding.pbSubmitLoading.isVisible = isSubmitting
        // The label is emptied while the progress bar is visible, so the two never overlap.
        mBinding.tvSubmit.text = if (isSubmitting) "" else resources.getString(R.string.submit)

        // 缓存图片路径
        CuKV.get().putString("CACHE_PHOTO_WORK_IMAGE", pictures.joinToString(","))
        // The last path is loaded into the thumbnail only once the view is in front; the count
        // badge and visibility flags above are still updated earlier.
        if (isShowInFront) {
            // 预览最后一张图片
            val lastPath = pictures.lastOrNull()
            if (lastPath != null) {
                GlideUtils.load(lastPath, mBinding.ivPreview)
            }
        }
    }

    /**
     * Starts from the library's default style and changes only the confirm text on the bottom
     * preview bar.
     */
    internal fun psStyle(): PictureSelectorStyle {
        val selectorStyle = StyleUtils.getDefaultStyle(context)
        selectorStyle.bottomBarStyle.setBottomPreviewSelectText("确认添加")
        return selectorStyle
    }

    /**
     * Restores pictures from the CuKV cache when it is non-empty, otherwise from the server
     * photoUrls; if both are empty, pictures keeps its contents. Example: a cache of "a,b" yields
     * [a, b]. The view then goes in front and requests storage and camera permissions.
     */
    fun showInFront() {
        if (CuKV.get().getString("CACHE_PHOTO_WORK_IMAGE").isNotEmpty()) {
            val pictureStrList = CuKV.get().getString("CACHE_PHOTO_WORK_IMAGE").split(",")
            pictures.clear()
            pictures.addAll(pictureStrList)
        } else if (!hostFragment.getPhotoWorkDetails()?.photoUrls.isNullOrEmpty()) {
            pictures.clear()
            pictures.addAll(hostFragment.getPhotoWorkDetails()?.photoUrls ?: listOf())
        }
        isShowInFront = true
        changeUI()

        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.CAMERA
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA
            )
        }
        // CameraGrantChecker decides whether the request counts as granted. customGoSetting shows
        // the in-view permission panel. The final callback repaints and, when the camera is
        // granted, starts the camera and the guide and hides the panel.
        RequestPermissionHelperV2.requestPermission(context, permissions, grantCheck = CameraGrantChecker, customGoSetting = {
            mBinding.permissionView.isVisible = true
            true
        }) {
            changeUI()
            if (cameraPermissionGranted()) {
                // Re-arms the one-shot guide so that this entry into the step can show it.
                canGuideShow = true
                initCameraxAndGuide()
                mBinding.permissionView.visibility = View.GONE
            }
        }
    }

    /**
     * Counts as granted when everything was granted, or when the camera appears in neither denied
     * list. Example: storage denied but camera allowed still passes.
     */
    private object CameraGrantChecker: (Status) -> Boolean {
        override fun invoke(status: Status): Boolean {
            return status.isGrant || (
                status.deniedPermissions?.contains(
                    Manifest.permission.CAMERA
                ) != true &&
                    status.permanentDeniedPermissions?.contains(
                        Manifest.permission.CAMERA
                    ) != true
                )
        }
    }

    /**
     * The first call binds CameraX to the fragment, takes the image control, and passes it whether
     * storage permission is held. It registers the capture listener and the preview-status
     * observer. Every call then starts the surface if it is not running, and shows the guide at
     * most once per arming of canGuideShow.
     */
    private fun initCameraxAndGuide(needShowGuide: Boolean = true) {
        if (imageControl == null) {
            mBinding.cvCamerax.run {
                bindLifecycle(hostFragment)
                imageControl = getCameraxImageControl()
            }

            val isUseExternalStorage = CuPermissions.isGrantedPermissions(
                context, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                } else {
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                }
            )

            imageControl?.isUseExternalStorage(isUseExternalStorage)

            imageControl?.setImageTakeListener(object : OnImageTakeListener {
                override fun takeSuccess(uri: Uri) {
                    takeResult(uri)
                }

                override fun takeError(error: cn.melberix.cvcamerax.Error) {
                    isTaking = false
                    changeUI()
                }

                override fun takeImageAnalyzeProxy(image: ImageProxy) {
                }
            })
            imageControl?.observePreviewStatus {
                // Only status 1 counts as started; any other value lets the surface be started
                // again.
                isStartSurface = it == 1
            }
        }
        if (!isStartSurface) {
            imageControl?.startImageSurface()
        }
        if (canGuideShow) {
            canGuideShow = false
            // The one-shot flag is consumed even when the guide is skipped, so a later call
            // without that flag does not show it.
            if (!needShowGuide) {
                return
            }
            // Skips the guide if a popup component is already showing, so guides are not stacked.
            if (!popManager.isShowComponent()) {
                showGuide()
            }
        }
    }

    /**
     * Needs the activity's decor view as a FrameLayout and returns silently otherwise. It queues
     * the shutter, album and submit guides in that order, each only if its CuKV flag is false.
     * When none is queued, the non-new-user guide takes their place, then the queue starts.
     */
    private fun showGuide() {
        var showedGuide = false
        val activity = getActivityFromContext(context) ?: return
        val decorView =
            (activity.window?.decorView ?: return) as? FrameLayout ?: return

        if (!CuKV.get().getBoolean("NEW_USER_GUIDE_TAKE_PICTURE")) {
            showedGuide = true
            popManager.addComponent(
                TakePictureComponent(context, mBinding.ivTakePicture, decorView, hostFragment.audioPlayer)
            )
        }
        if (!CuKV.get().getBoolean("NEW_USER_GUIDE_ALBUM")) {
            showedGuide = true
            popManager.addComponent(
                SelectPictureComponent(context, mBinding.ivAlbum, decorView, hostFragment.audioPlayer)
            )
        }
        if (!CuKV.get().getBoolean("NEW_USER_GUIDE_COMMENT")) {
            showedGuide = true
            popManager.addComponent(
                SubmitComponent(context, mBinding.ivCommitBg, decorView, hostFragment.audioPlayer)
            )
        }
        if (!showedGuide) {
            popManager.addComponent(NonNewUserGuideComponent(this, mBinding.ivTakePicture, hostFragment.audioPlayer))
        }
        popManager.start()
    }

    private fun takeResult(uri: Uri) {
        isTaking = false
        // isTaking is cleared before this check, so a uri without a path still unblocks the
        // shutter.
        val picturePath = uri.path ?: return
        pictures.add(picturePath)
        changeUI()
    }

    /**
     * Runs only when clicks are allowed and at least one picture exists. On failure it resets and
     * toasts if in front. On completion while in front it leaves front: success advances with a
     * message; false opens a dialog offering to continue or to view the comment. Otherwise it only
     * resets.
     */
    private fun submit() {
        if (isCanClick()) {
            if (pictures.size <= 0) {
                return
            }
            isSubmitting = true
            changeUI()
            hostFragment.uploadPhoto(
                pictures,
                uploadFail = {
                    isSubmitting = false
                    if (isShowInFront) {
                        toastError("提交失败，请重试")
                    }
                    changeUI()
                }
            ) { isSubmitSuccess ->
                if (isShowInFront) {
                    isSubmitting = false
                    isShowInFront = false
                    changeUI()
                    if (isSubmitSuccess) {
                        hostFragment.nextStep("提交作品成功")
                    } else {
                        showTitleContentAndTwoBtnPop(
                            context, "", "另一台设备提交的照片作品，老师已点评，无法再提交哦", "继续学习", "查看评语",
                            {
                                hostFragment.nextStep() // 继续学习
                            },
                            {
                                hostFragment.commentViewShowInFront() // 查看评语
                            },
                            false,
                            false,
                            false,
                        )
                    }
                } else {
                    isSubmitting = false
                    changeUI()
                }
            }
            // Repaints once uploadPhoto returns, so the view reflects whatever state its callbacks
            // set if they ran during the call.
            changeUI()
        }
    }

    private fun takePicture() {
        if (isCanClick()) {
            // This limit counts every picture, gallery picks included, unlike the album check,
            // which counts camera shots only.
            if (pictures.size >= 3) {
                toastNormal("最多只能拍摄/选择3张照片")
                return
            }
            imageControl?.takePicture()
            isTaking = true
            changeUI()
        }
    }

    /**
     * Clicks are accepted only while in front, with no submission and no capture running.
     */
    private fun isCanClick() = !isSubmitting && isShowInFront && !isTaking

    private fun cameraPermissionGranted(): Boolean {
        // A null context is treated as permission not held.
        return (context ?: return false).run { CuPermissions.isGrantedPermission(this, Manifest.permission.CAMERA) }
    }

    private fun preview() {
        if (!isCanClick()) {
            return
        }
        // Once the preview closes, any gallery pick whose path is no longer in pictures is
        // dropped, keeping the camera-shot count correct.
        hostFragment.showPreview(pictures, true) {
            selectedLocalMedias.removeAll { !pictures.contains(it.realPath) }
            changeUI()
        }
    }

    /**
     * For request 188, the previous gallery paths are removed from pictures and the new picks
     * appended. Example: pictures [cam1, g1] with selected [g1], and a result of [g1, g2], gives
     * [cam1, g1, g2].
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            val localMedias = PictureSelector.obtainSelectorList(data)

            // 移除上次从相册选择的图片
            this.pictures.removeAll {
                selectedLocalMedias.map { it.realPath }.contains(it)
            }
            selectedLocalMedias.clear()
            selectedLocalMedias.addAll(localMedias)

            val newPaths = localMedias.map { it.realPath }
            pictures.addAll(newPaths)
            changeUI()
        }
    }

    companion object {

        // 清除缓存图片
        fun clearCache() {
            // An empty value makes showInFront fall back to the server photoUrls.
            CuKV.get().putString("CACHE_PHOTO_WORK_IMAGE", "")
        }
    }
}

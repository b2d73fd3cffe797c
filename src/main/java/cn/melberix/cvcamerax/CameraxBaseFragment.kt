/*
 * Runs a camera screen that switches between photo and video capture on a CvCameraxView and talks
 * to its parent fragment only through fragment results. The parent sends results on
 * "camera_fragment_init_data": code 8 carries feature flags and limits, and code 7 echoes back a
 * permission request type. The fragment answers on "camera_fragment_status" with codes 1 to 7,
 * covering recording start and end, errors, photo success, control positions, album picks and
 * permission requests. When a permission is needed, the fragment sends a request type to the
 * parent and continues in handlePermission once the parent echoes that type back. The fields
 * currentMode, isPreviewed, isRecording and isBack together decide which control is driven and
 * which buttons are visible.
 */
package cn.melberix.cvcamerax

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import cn.melberix.CvCamerax.R
import cn.melberix.cupermissions.CuPermissions

import com.melberix.utils.util.CuBitmapUtils
import com.melberix.utils.util.isPadDevice
import com.luck.picture.lib.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.utils.StyleUtils

import java.util.Formatter

/**
 * Subclasses supply only layoutId(). That layout must contain every id looked up in findViews,
 * because all of those fields except spaceAlbum are non-null lateinit views.
 */
abstract class CameraxBaseFragment : Fragment() {

    companion object {
        /**
         * Chooses the tablet or phone subclass from isPadDevice on each call, so every call
         * returns a new fragment instance.
         */
        fun getInstance(context: Context): Fragment =
            if (isPadDevice(context)) PadCameraxFragment() else CameraxFragment()
    }

    private lateinit var cvCamerax: CvCameraxView
    private lateinit var ivPreview: ImageView
    private lateinit var ivRecord: ImageView
    private lateinit var ivRecording: ImageView
    private lateinit var ivConvert: ImageView
    private lateinit var ivAlbum: ImageView
    private lateinit var tvVideo: TextView
    private lateinit var tvPicture: TextView
    private lateinit var tvPictureBg: TextView
    private lateinit var tvVideoBg: TextView
    private lateinit var tvTime: TextView

    /**
     * Both controls are taken from cvCamerax in onViewCreated, and every use goes through ?., so a
     * call made before that point does nothing.
     */
    private var videoControl: ICameraxVideoControl? = null
    private var imageControl: ICameraxImageControl? = null
    /**
     * Camera facing flag passed to the change*CameraSelector calls. It starts as true and is
     * flipped only in changeCameraSelector, after the switch request has been made.
     */
    private var isBack = true
    /**
     * Recording limit in seconds, taken from index 4 of the init array. A value of -1 or 0 means
     * no limit, in which case recordTime neither updates the time label nor schedules an automatic
     * stop.
     */
    private var countDownTime = -1

    // 0:拍照、1:视频
    private var currentMode = -1
    /**
     * Main-thread handler whose pending callbacks are cleared in onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set once a mode switch has started a preview with camera permission. onResume uses it to
     * start a preview that was skipped for lack of permission, and changeCameraSelector ignores
     * flips while it is false.
     */
    private var isPreviewed = false
    private var isRecording = false
    /**
     * Maximum album selection and the three feature flags below all come from the code 8 init
     * array.
     */
    private var maxAlubmNum = 0
    private var hasAlbum = false
    private var hasImage = false
    private var hasVideo = false
    /**
     * Nullable because the layout may lack space_2. It is shown and hidden together with the album
     * button.
     */
    private var spaceAlbum: View? = null
    private lateinit var permissionView: PermissionView
    /**
     * Mime filter for the gallery. It defaults to all types and is replaced by index 5 of the init
     * array.
     */
    private var albumType: Int = SelectMimeType.ofAll()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passes false for attachToRoot because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(layoutId(), container, false)
    }

    /**
     * layout资源文件id，并按照layout文件中的id来获取相应的控件
     */
    abstract fun layoutId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViews must run first, since every listener and the later calls below use the
        // lateinit views.
        findViews(view)
        cvCamerax.bindLifecycle(this)
        videoControl = cvCamerax.getCameraxVideoControl()
        imageControl = cvCamerax.getCameraxImageControl()
        imageControl?.isUseExternalStorage(false)
        // Behaviour depends on currentMode, and -1 (before init) does nothing. In video mode the
        // button does nothing without camera permission, and without audio permission it sends
        // request type 2, which handlePermission turns into startRecording once the parent echoes
        // it. In photo mode it hides the controls and lays a blurred frame over the preview before
        // takePicture; the take callbacks bring the controls back through resetView.
        ivRecord.click {
            if (currentMode == 1) {
                if (hasCameraPermission()) {
                    if (hasAudioPermission()) {
                        //无额外需求，使用默认设置开始录制
                        videoControl?.startRecording()
                    } else {
                        // 请求录像权限
                        sendPermissionsRequest(2)
                    }
                }
            } else if (currentMode == 0) {
                if (hasCameraPermission()) {
                    hideView()
                    showBlurPreview()
                    imageControl?.takePicture()
                }
            }
        }
        ivRecording.click {
            //结束视频录制
            videoControl?.stopRecording()
        }
        ivConvert.click {
            //切换摄像头
            changeCameraSelector()
        }
        // The album always goes through request type 3, so the gallery opens only after the parent
        // echoes 3 back.
        ivAlbum.click {
            // 请求打开相册
            sendPermissionsRequest(3)
        }
        tvVideo.click {
            //切换拍视频
            changeToVideo()
        }
        tvPicture.click {
            //切换拍照
            changeToImage()
        }
        // The overlay is visible while the reported status is 0 and gone for any other value, so
        // the frame set by showBlurPreview stays until the status changes.
        imageControl?.observePreviewStatus {
            ivPreview.isVisible = it == 0
        }
        // Opens the permission screen for camera and audio together, and on a grant re-sends the
        // control positions (code 5). Restarting the preview is left to onResume, which checks the
        // permission again.
        permissionView.setOnGoSettingClickListener {
            CuPermissions.startPermissionActivity(
                view.context,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                )
            ) { grants ->
                if (grants.isGrant) {
                    sendInitResult()
                }
            }
        }
        // initListener is registered after the controls and views exist because its handler calls
        // resetView and handlePermission.
        initImageListener()
        initVideoListener()
        initListener()
    }

    private fun findViews(view: View) {
        cvCamerax = view.findViewById(R.id.cv_camerax)
        ivPreview = view.findViewById(R.id.iv_preview)
        ivRecord = view.findViewById(R.id.iv_record)
        ivRecording = view.findViewById(R.id.iv_recording)
        ivConvert = view.findViewById(R.id.iv_convert)
        ivAlbum = view.findViewById(R.id.iv_album)
        tvVideo = view.findViewById(R.id.tv_video)
        tvPicture = view.findViewById(R.id.tv_picture)
        permissionView = view.findViewById(R.id.permission_view)
        tvPictureBg = view.findViewById(R.id.tv_picture_bg)
        tvVideoBg = view.findViewById(R.id.tv_video_bg)
        tvTime = view.findViewById(R.id.tv_time)
        spaceAlbum = view.findViewById(R.id.space_2)
    }


    /**
     * The listener is tied to this fragment's lifecycle, and it reads the code from a bundle key
     * that has the same name as the request key.
     */
    private fun initListener() {
        parentFragmentManager.setFragmentResultListener(
            "camera_fragment_init_data",
            this
        ) { _, bundle ->
            when (bundle.getInt("camera_fragment_init_data")) {
                // 权限请求结果
                7 -> {
                    handlePermission(bundle.getInt("data_int"))
                }

                // 初始化配置信息
                8 -> {
                    // The array must have at least six entries: [0] album, [1] image and [2] video
                    // flags as 1 or 0, [3] maximum album picks, [4] limit in seconds, [5] mime
                    // type. Null entries at 0 to 4 fall back to false, 0 or -1, while entry 5 must
                    // be a non-null Int. For example, [1,1,0,9,null,t] gives album and photo with
                    // no mode tabs, at most 9 picks and no time limit.
                    val array = bundle["data_array"] as Array<*>
                    hasAlbum = array[0] as Int? == 1
                    hasImage = array[1] as Int? == 1
                    hasVideo = array[2] as Int? == 1
                    maxAlubmNum = array[3] as Int? ?: 0
                    countDownTime = array[4] as Int? ?: -1
                    albumType = array[5] as Int
                    // resetView runs before request type 1, so visibility already matches the
                    // flags when handlePermission picks the mode.
                    resetView()
                    sendPermissionsRequest(1)
                }

            }
        }
    }

    /**
     * Acts on the request type the parent echoes back, without checking the permission again. For
     * type 3 the gallery applies the same maximum to images and videos, starts with an empty
     * selection, and returns through onActivityResult with code 188.
     */
    private fun handlePermission(type: Int) {
        when (type) {
            // 初始化
            1 -> {
                // Image mode is preferred, and it is also used when neither flag is set. Each
                // changeTo* does nothing if that mode is already active or a recording is running.
                if (hasImage) {
                    changeToImage()
                } else if (hasVideo) {
                    changeToVideo()
                } else {
                    changeToImage()
                }
                // Reports the control positions only after a mode has been chosen.
                sendInitResult()
            }

            // 录像
            2 -> {
                //无额外需求，使用默认设置开始录制
                videoControl?.startRecording()
            }

            // 相册
            3 -> {
                //获取系统相册
                PictureSelector.create(this)
                    .openGallery(albumType)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setMaxSelectNum(maxAlubmNum)
                    .setMaxVideoSelectNum(maxAlubmNum)
                    .isWithSelectVideoImage(true)
                    .setVideoPlayerEngine(null)
                    .isDisplayCamera(false)
                    .isMaxSelectEnabledMask(true)
                    .isUseSystemVideoPlayer(false)
                    .setSelectedData(ArrayList())
                    .setSelectorUIStyle(getPictureStyle())
                    .forResult(188)
            }

            // 拍照
            4 -> {
                // Type 4 takes the picture without the camera permission check that the record
                // button makes.
                hideView()
                showBlurPreview()
                imageControl?.takePicture()
            }
        }
    }

    /**
     * Hides every capture control while a photo is being taken; resetView brings them back.
     * ivPreview is left alone so the blurred frame stays visible.
     */
    private fun hideView() {
        tvPicture.visibility = View.GONE
        tvPictureBg.visibility = View.GONE
        tvVideo.visibility = View.GONE
        tvVideoBg.visibility = View.GONE
        ivRecord.visibility = View.GONE
        ivConvert.visibility = View.GONE
        ivAlbum.visibility = View.GONE
        spaceAlbum?.visibility = View.GONE
        ivRecording.visibility = View.GONE
        tvTime.visibility = View.GONE
    }

    /**
     * The mode tabs appear only when both image and video are enabled, while the record and switch
     * buttons appear when either one is. For example, image only gives no tabs but a visible
     * record button. The recording indicator, timer and overlay are always hidden here.
     */
    private fun resetView() {
        tvPicture.visibility = if (hasVideo && hasImage) View.VISIBLE else View.GONE
        tvPictureBg.visibility = if (hasVideo && hasImage) View.VISIBLE else View.GONE
        tvVideo.visibility = if (hasVideo && hasImage) View.VISIBLE else View.GONE
        tvVideoBg.visibility = if (hasVideo && hasImage) View.VISIBLE else View.GONE
        ivRecord.visibility = if (hasVideo || hasImage) View.VISIBLE else View.GONE
        ivConvert.visibility = if (hasVideo || hasImage) View.VISIBLE else View.GONE
        ivAlbum.visibility = if (hasAlbum) View.VISIBLE else View.GONE
        spaceAlbum?.visibility = if (hasAlbum) View.VISIBLE else View.GONE
        ivRecording.visibility = View.GONE
        tvTime.visibility = View.GONE
        ivPreview.visibility = View.GONE
    }

    private fun hasCameraPermission(): Boolean {
        return hasPermission(Manifest.permission.CAMERA)
    }

    private fun hasAudioPermission(): Boolean {
        return hasPermission(Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Returns false when the fragment has no context, so a detached fragment counts as having no
     * permission.
     */
    private fun hasPermission(permission: String): Boolean = context?.let {
        ContextCompat.checkSelfPermission(it, permission) == PackageManager.PERMISSION_GRANTED
    } ?: false

    /**
     * Takes the current frame from the image control and falls back to the video control. A failed
     * blur is swallowed, so the overlay is still shown, with a null bitmap.
     */
    private fun showBlurPreview() {
        var bitmap = imageControl?.getCurrentPreviewBitmap()
        if (bitmap == null) bitmap = videoControl?.getCurrentPreviewBitmap()
        var blurBitmap: Bitmap? = null
        if (bitmap != null) {
            try {
                blurBitmap = CuBitmapUtils.fastBlur(bitmap, 0.5f, 10f)
            } catch (e: Exception) {
            }
        }
        ivPreview.setImageBitmap(blurBitmap)
        ivPreview.visibility = View.VISIBLE
    }

    /**
     * When permission is present and no preview has started, currentMode is set back to -1 so the
     * changeTo* guard lets the same mode run again. For example, if init picked mode 0 while the
     * camera was denied, returning with the permission granted runs changeToImage and starts the
     * preview.
     */
    override fun onResume() {
        super.onResume()
        if (hasCameraPermission()) {
            permissionView.visibility = View.GONE
            if (!isPreviewed) {
                when (currentMode) {
                    0 -> {
                        currentMode = -1
                        changeToImage()
                    }

                    1 -> {
                        currentMode = -1
                        changeToVideo()
                    }
                }
            }
            ivConvert.visibility = View.VISIBLE
        } else {
            ivConvert.visibility = View.GONE
        }
    }

    /**
     * Default selector style with only the bottom preview button label replaced.
     */
    private fun getPictureStyle(): PictureSelectorStyle {
        val defaultStyle = StyleUtils.getDefaultStyle(context)
        defaultStyle.bottomBarStyle.bottomPreviewSelectText = "上传"
        return defaultStyle
    }

    /**
     * Posted to ivAlbum so the bounds are read after layout. Sends code 5 with the rects in this
     * order: album button, video tab background, camera switch, each in its parent's coordinates.
     */
    private fun sendInitResult() {
        ivAlbum.post {
            setFragmentResults(
                "camera_fragment_status",
                bundleOf(
                    "camera_fragment_status" to 5,
                    "data_array" to arrayOf(
                        Rect(
                            ivAlbum.left,
                            ivAlbum.top,
                            ivAlbum.right,
                            ivAlbum.bottom
                        ),
                        Rect(
                            tvVideoBg.left,
                            tvVideoBg.top,
                            tvVideoBg.right,
                            tvVideoBg.bottom
                        ),
                        Rect(ivConvert.left, ivConvert.top, ivConvert.right, ivConvert.bottom)
                    )
                )
            )
        }
    }

    /**
     * Public swipe hook. It switches only when both modes are enabled, and the same applies to
     * onSwipeToImage.
     */
    fun onSwipeToVideo() {
        if (hasVideo && hasImage) changeToVideo()
    }

    fun onSwipeToImage() {
        if (hasVideo && hasImage) changeToImage()
    }


    private fun initVideoListener() {
        videoControl?.setVideoListener(object : OnVideoRecordListener {
            // Hides all mode and capture controls, leaving only the timer and stop button, then
            // reports code 1.
            override fun recordStart() {
                isRecording = true
                tvPicture.visibility = View.GONE
                tvPictureBg.visibility = View.GONE
                tvVideo.visibility = View.GONE
                tvVideoBg.visibility = View.GONE
                ivRecord.visibility = View.GONE
                ivConvert.visibility = View.GONE
                ivAlbum.visibility = View.GONE
                spaceAlbum?.visibility = View.GONE
                tvTime.visibility = View.VISIBLE
                ivRecording.visibility = View.VISIBLE
                setFragmentResults(
                    "camera_fragment_status",
                    bundleOf("camera_fragment_status" to 1)
                )
            }

            // Restores the controls and reports code 2 with the file Uri and the duration.
            override fun recordFinally(uri: Uri, duration: Int) {
                isRecording = false
                resetView()
                setFragmentResults(
                    "camera_fragment_status",
                    bundleOf(
                        "camera_fragment_status" to 2,
                        "data_uri" to uri,
                        "data_int" to duration
                    )
                )
            }

            // Reports code 3 with the error message, the same code that photo errors use.
            override fun recordError(error: Error) {
                isRecording = false
                resetView()
                setFragmentResults(
                    "camera_fragment_status",
                    bundleOf(
                        "camera_fragment_status" to 3,
                        "data_string" to error.message
                    )
                )
            }

            @SuppressLint("SetTextI18n")
            override fun recordTime(time: Int) {
                if (countDownTime > 0) {
                    tvTime.text = Formatter().format(
                        "%02d:%02d",
                        time / 60 % 60,
                        time % 60
                    ).toString() + " / " + Formatter().format(
                        "%02d:%02d",
                        countDownTime / 60 % 60,
                        countDownTime % 60
                    ).toString()
                }
                val remainTime = countDownTime - time
                if (remainTime in 0..5) {
                    tvTime.setTextColor(resources.getColor(R.color.color_EB4534))
                } else {
                    tvTime.setTextColor(resources.getColor(R.color.white))
                }
                // Stops the recording 500 ms after the tick equal to the limit, on the current
                // thread's looper, or on the main looper if the thread has none.
                if (countDownTime > 0 && time == countDownTime) {
                    //到达倒计时后延迟500ms结束录制
                    val delayHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
                    delayHandler.postDelayed({ videoControl?.stopRecording() }, 500)
                }
            }
        })
    }

    private fun initImageListener() {
        imageControl?.setImageTakeListener(object : OnImageTakeListener {

            /** 拍照成功
             * @param uri 照片路径 Uri
             */
            override fun takeSuccess(uri: Uri) {
                // resetView brings back the controls hidden by hideView and also hides the blurred
                // overlay.
                resetView()
                setFragmentResults(
                    "camera_fragment_status",
                    bundleOf(
                        "camera_fragment_status" to 4,
                        "data_uri" to uri
                    )
                )
            }

            /** 拍照错误回调异常信息
             * @param error 异常
             */
            override fun takeError(error: Error) {
                resetView()
                setFragmentResults(
                    "camera_fragment_status",
                    bundleOf(
                        "camera_fragment_status" to 3,
                        "data_string" to error.message
                    )
                )
            }

            /** 图片帧分析回调
             * @param image             图片帧实体类
             */
            override fun takeImageAnalyzeProxy(image: ImageProxy) {
            }
        })
    }

    /**
     * Calls stopRecording whenever the fragment pauses, whether or not a recording is running.
     */
    override fun onPause() {
        super.onPause()
        videoControl?.stopRecording()
    }

    /**
     * Flips the camera only after a preview has started; with mode -1 nothing happens. It asks for
     * the opposite facing and then stores that facing.
     */
    private fun changeCameraSelector() {
        when (currentMode) {
            0 -> {
                if (isPreviewed) {
                    imageControl?.changeImageCameraSelector(!isBack)
                    isBack = !isBack
                }
            }

            1 -> {
                if (isPreviewed) {
                    videoControl?.changeVideoCameraSelector(!isBack)
                    isBack = !isBack
                }
            }
        }
    }

    /**
     * The record icon reflects the camera permission, and the active tab gets bold, highlighted
     * text and a stronger background. With permission, the blurred frame covers the switch while
     * the image use case is bound to the current facing; without it, the camera permission prompt
     * is shown.
     */
    private fun changeToImage() {
        if (currentMode != 0 && !isRecording) {
            currentMode = 0
            ivRecord.setImageResource(if (hasCameraPermission()) R.drawable.icon_picture else R.drawable.icon_picture_disable)
            tvPictureBg.alpha = 0.5F
            tvPicture.setTypeface(null, Typeface.BOLD)
            tvPicture.setTextColor(Color.parseColor("#FFFFCB29"))
            tvVideo.setTypeface(null, Typeface.NORMAL)
            tvVideo.setTextColor(resources.getColor(R.color.white))
            tvVideoBg.alpha = 0.2F

            if (hasCameraPermission()) {
                isPreviewed = true
                showBlurPreview()
                imageControl?.changeImageCameraSelector(isBack)
            } else {
                permissionView.showCamera()
            }
        }
    }

    /**
     * Without camera permission, the combined camera and audio prompt is shown if audio is also
     * missing, otherwise only the camera prompt. When the camera is granted, audio is checked
     * later, when the record button is pressed.
     */
    private fun changeToVideo() {
        if (currentMode != 1 && !isRecording) {
            currentMode = 1
            ivRecord.setImageResource(if (hasCameraPermission()) R.drawable.icon_record_normal else R.drawable.icon_record_disable)
            tvPictureBg.alpha = 0.2F
            tvPicture.setTypeface(null, Typeface.NORMAL)
            tvPicture.setTextColor(resources.getColor(R.color.white))
            tvVideoBg.alpha = 0.5F
            tvVideo.setTypeface(null, Typeface.BOLD)
            tvVideo.setTextColor(Color.parseColor("#FFFFCB29"))
            if (hasCameraPermission()) {
                isPreviewed = true
                showBlurPreview()
                videoControl?.changeVideoCameraSelector(isBack)
            } else {
                if (!hasAudioPermission()) {
                    permissionView.showRecordAndAudio()
                } else {
                    permissionView.showCamera()
                }
            }
        }
    }

    /**
     * Request types are 1 init, 2 record, 3 album and 4 photo, matching handlePermission. The
     * parent echoes the type back with code 7.
     */
    private fun sendPermissionsRequest(request: Int) {
        setFragmentResults(
            "camera_fragment_status",
            bundleOf(
                "camera_fragment_status" to 7,
                "data_int" to request
            )
        )
    }

    /**
     * Public so subclasses can send results as well. Any exception, such as the fragment having no
     * fragment manager, is swallowed and the result is dropped.
     */
    fun setFragmentResults(requestKey: String, result: Bundle) {
        try {
            parentFragmentManager.setFragmentResult(requestKey, result)
        } catch (e: Exception) {
        }
    }

    /**
     * Releases both controls with the view; new ones are fetched in the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        videoControl?.onDestory()
        imageControl?.onDestory()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for code 188 is handled, so a cancelled pick sends nothing. Otherwise
        // code 6 is sent with the selected media as an array.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 相册选择结果
                188 -> {
                    val selectList = PictureSelector.obtainSelectorList(data)
                    setFragmentResults(
                        "camera_fragment_status",
                        bundleOf(
                            "camera_fragment_status" to 6,
                            "data_array" to selectList.toTypedArray()
                        )
                    )
                }
            }
        }
    }
}

/*
 * Hosts a scanning fragment and routes each decoded QR string to the matching screen, web page or
 * view-model lookup. Creation hides the system bars, binds the layout and asks for camera
 * permission, and the permission callback attaches the scanner. Every scan result goes through
 * decodeResult, which checks network and login, expands a short link once, then branches on the
 * decoded mode. Most handled codes finish the activity after 500 ms, while failures re-arm
 * scanning after 2000 ms. Both delays are posted on mDelayHandler, which onDestroy clears.
 */
package com.melberix.lunar.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.URLUtil
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import cn.melberix.android.account.MelbeRixAccount

import com.melberix.cvscan.fragment.BorderScanFragment
import com.melberix.interact_video.utils.NetworkUtils
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.bean.QrCodeResult
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.coursemodule.data.CourseMode
import com.melberix.lunar.databinding.QRBinding
import com.melberix.lunar.decode
import com.melberix.lunar.goWeb
import com.melberix.lunar.pop.showContentAndOneBtnPop
import com.melberix.lunar.router
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.QrCodeUtil
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.TransformShortLinkUtil
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.toastError
import com.melberix.lunar.viewmodel.QRCodeVM
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuActivityUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.tbruyelle.rxpermissions2.RxPermissions

class QRCodeActivity : AppCompatActivity() {

    /**
     * Main-looper handler shared by every delayed finish and continue-scan post, so onDestroy can
     * cancel them all at once.
     */
    private val mDelayHandler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * Set in onCreate; nullable, so the safe calls do nothing if it is touched earlier.
     */
    private var mDataBinding: QRBinding? = null
    private var rxPermissions: RxPermissions? = null
    private val needPermissions = buildImagePermissions()

    /**
     * Lazy, so showScanView, the album action and every continueScanQrCode call all use the same
     * fragment instance, created on first access.
     */
    private val scanFragment: BorderScanFragment by lazy {
        //扫一扫的fragment
        BorderScanFragment().apply {
            setAnalyzeListener {
                // While one of the health activities is on top, the result is dropped rather than
                // queued, and scanning resumes after 500 ms.
                if (isShowingHealthPop()) { // 健康提醒弹窗显示中，稍后继续扫码
                    Handler().postDelayed({ continueScanQrCode() }, 500)
                    return@setAnalyzeListener
                }
                MLog.d(TAG, "qr code scan onScanResultCallback result = $it")
                decodeResult(it)
            }
            albumVisiblity(true)

            setAlbumClickListener {
                openLocalImg()
            }
        }
    }
    private var mViewModel: QRCodeVM? = null

    companion object {
        private const val TAG = "QRCodeActivity"

        /**
         * Expects data as "roomId&courseId". For example, "r1&42" gives roomId "r1" and courseId
         * 42. "r1" alone or "r1&abc" gives courseId 0 because of getOrNull and toLongOrNull.
         */
        fun jumpCourseLiveDetail(ctx: Context, qrCodeResult: QrCodeResult) {
            val list = qrCodeResult.data.split("&")
            val roomId = list.getOrNull(0)
            val courseId = list.getOrNull(1)?.toLongOrNull() ?: 0L
            MLog.d(TAG, "跳转到直播课程详情, roomId = $roomId courseId = $courseId")
            val params = CourseDownloadRelativeBean(
                roomId = roomId,
                courseId = courseId,
                mode = CourseMode.TYPE_SCAN_LIVE
            )

            CourseDetailActivityV2.launch(ctx, KEY_SOURCE_FROM, params)
        }

        /**
         * Source label passed to every course-detail launch from this screen.
         */
        private const val KEY_SOURCE_FROM = "扫一扫"

        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, QRCodeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mImmersionBar = ImmersionBar.with(this)
        hideStatusBar()
        // The navigation bar is hidden only on devices reporting one. init() then applies the
        // configured flags.
        if (hasNavigationBar) {
            mImmersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        }
        mImmersionBar.init()
        window.setBackgroundDrawable(null)

        mDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_qr_layout)
        mViewModel = ViewModelProvider(this)[QRCodeVM::class.java]

        mDataBinding?.setQRVM(mViewModel)
        // Runs after setContentView, because the permission callback ends in showScanView, which
        // needs the R.id.fl_qr container to exist.
        initData()
        initListener()
    }

    fun initData() {
        rxPermissions = RxPermissions(this)
        getPermission()
    }

    fun initListener() {
        findViewById<ImageView>(R.id.back_btn).setOnClickListener {
            finish()
        }
    }

    /**
     * 创建扫一扫的fragment
     */
    private fun showScanView() {
        // commitAllowingStateLoss does not throw if the permission callback arrives after the
        // state has been saved; it accepts losing the transaction from saved state instead.
        val transaction = supportFragmentManager.beginTransaction()
        scanFragment.let {
            transaction.replace(R.id.fl_qr, it)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * 检查权限
     */
    private fun getPermission() {
        RequestPermissionHelper.checkPermission(
            this, "开启摄像头", "开启相机权限才能使用扫码功能哦",
            arrayOf(Manifest.permission.CAMERA)
        ) { isPass ->
            if (isPass) {
                // Below API 23 the grant result is not checked further. Instead, the camera is
                // opened as a probe, and on failure the scanner is never attached.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (!isCameraAvailable()) { // android 6.0 以下是否开了相机权限
                        MLog.d(TAG, "camera not available")
                        // 未开启，提示
                        toastError("请先打开相机权限")
                        return@checkPermission
                    }
                }
            } else {
                // A denial only shows a toast, and control still reaches showScanView.
                toastError("请先打开相机权限")
            }
            showScanView()
        }
    }

    /**
     * 解析结果
     */
    private fun decodeResult(result: String?, checkRedirectUrl: Boolean = true) {
        // Offline results are discarded, not retried, and the scanner is re-armed after 2 s.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastError(R.string.check_net_status)
            mDelayHandler.postDelayed({ scanFragment.continueScanQrCode() }, 2000)
            return
        }

        // Without a cached user the screen closes at once, before any decoding.
        if (MelbeRixAccount.getCachedUserInfo() == null) {
            toastError(R.string.setting_scan_please_login)
            finish()
            return
        }

        // The expanded link re-enters with checkRedirectUrl = false, so it is expanded at most
        // once even if it is itself a short link. runOnUiThread puts both outcomes on the main
        // thread, whatever thread delivers the callback.
        if (result != null &&
            checkRedirectUrl &&
            TransformShortLinkUtil.isShortLink(result)
        ) {
            TransformShortLinkUtil.transformShortLink(result) { longLink: String? ->
                if (!longLink.isNullOrEmpty()) {
                    runOnUiThread { decodeResult(longLink, false) }
                } else {
                    runOnUiThread {
                        showErrorPop(R.string.setting_scan_no_result)
                        mDelayHandler.postDelayed({ scanFragment.continueScanQrCode() }, 2000)
                    }
                }
            }
            return
        }

        // The mode is read from the raw string here and used by both the KIDS check and the lunar
        // share check that follow.
        val mode = QrCodeUtil.decodeQrCodeGetMode(result)

        // KIDS codes are handled before decodeQrCodeResult, and the whole raw result is passed on,
        // not its data part.
        if (result?.contains(QrCodeUtil.KIDS_SHARE_URL_OLD) == true || mode == "KIDS") {
            // 橘兔编程 扫描旧链接时 会跳到 KIDS
            mViewModel?.getKidsInfo(result) {
                mDelayHandler.postDelayed({ finish() }, 500)
            }
            return
        }

        // Lunar share links are consumed here only when source is "Scan" and handleScanLunarShare
        // accepts the action. Otherwise they fall through to the generic decoding below.
        if (result?.contains(QrCodeUtil.LUNAR_SHARE_URL) == true &&
            QrCodeUtil.LUNAR_SHARE_TYPE_SET.contains(mode)
        ) {
            val uri = Uri.parse(result)
            val requestParamsSource = uri?.getQueryParameter("source")
            val requestParamsAction = uri?.getQueryParameter("action")
            val requestParamsData = uri?.getQueryParameter("data")
            if (requestParamsSource == "Scan") {
                if (handleScanLunarShare(requestParamsAction, requestParamsData)) return
            }
        }

        // A null decode means the format is unrecognised: show the error pop and re-arm after 2 s.
        val codeResult = QrCodeUtil.decodeQrCodeResult(result)
        if (codeResult == null) {
            // show error pop
            showErrorPop(R.string.setting_scan_no_result)
            mDelayHandler.postDelayed({ scanFragment.continueScanQrCode() }, 2000)
            return
        }

        when (codeResult.mode) {
            "PYTHON" -> {
                //STEAM编程
                mViewModel?.getPythonInfo(codeResult.data) {
                    mDelayHandler.postDelayed({ finish() }, 500)
                }
            }
            "MIAOCODE" -> {
                //猫饼编程
                mViewModel?.getMCodeInfo(codeResult.data) {
                    mDelayHandler.postDelayed({ finish() }, 500)
                }
            }
            "CMH5_HORIZONTAL" -> {
                //畅行H5 跳转
                goWeb(
                    this,
                    decode(codeResult.data),
                    isForceOrientationLandscape = true
                )
                // Both CMH5 branches return, so the trailing 2 s continue-scan post at the end of
                // the method is skipped for them.
                mDelayHandler.postDelayed({ finish() }, 500)
                return
            }
            "CMH5" -> {
                //畅行H5 跳转
                goWeb(
                    this,
                    decode(codeResult.data)
                )
                mDelayHandler.postDelayed({ finish() }, 500)
                return
            }
            "KIDS" -> {
                //编程橘兔
                mViewModel?.getKidsInfo(result) {
                    mDelayHandler.postDelayed({ finish() }, 500)
                }
            }
            "VIDEO" -> {
                //逐影视频
                mViewModel?.getVideoInfo(codeResult.data,
                    this
                ) {
                    mDelayHandler.postDelayed({ finish() }, 500)
                }
            }
            "NEMO" -> {
                mViewModel?.getVideoInfo(codeResult.data, this) {
                    mDelayHandler.postDelayed({ finish() }, 500)
                }
            }
            "LIVEROOM" -> {
                //直播
                val data = codeResult.data

                var roomIdCourseId: String =
                    if (URLUtil.isNetworkUrl(data)) {
                        var roomId: String? = null
                        var courseId: String? = null
                        val uri = Uri.parse(data)
                        roomId = uri.getQueryParameter("roomId")
                        courseId = uri.getQueryParameter("courseId")

                        "$roomId&$courseId"
                    } else {
                        data
                    }

                // Blank data skips navigation, but the activity still finishes.
                if (roomIdCourseId.isNotBlank()) {
                    if (MelbeRixHelper.isLogin()) {
                        jumpCourseLiveDetail(this, QrCodeResult(roomIdCourseId, codeResult.mode))
                    } else {
                        // When not logged in, the whole combined string is routed as the courseId
                        // query value.
                        val uri = Uri.parse("melberix://lunarb2c/course/detail?courseId=$roomIdCourseId")
                        router(this, uri)
                    }
                }
                // Finishes at once rather than after 500 ms. The continue-scan post below is still
                // queued and is removed in onDestroy.
                finish()
            }
            "ROBOT" -> {
                //机器人
                mViewModel?.getRobotInfo(codeResult.data) {
                    mDelayHandler.postDelayed({ finish() }, 500)
                }
            }
            "COURSE" ->{
                // A non-numeric code makes toLong throw, which is only logged. The activity still
                // finishes after 500 ms.
                runCatching {
                    val courseId = codeResult.data
                    MLog.d(TAG, "跳转到课程详情, courseId = $courseId")
                    val params = CourseDownloadRelativeBean(
                        courseId = courseId.toLong(), mode = CourseMode.TYPE_PRE_VIEW
                    )
                    CourseDetailActivityV2.launch(this, KEY_SOURCE_FROM, params)
                }.onFailure {
                    MLog.d(TAG, "跳转失败")
                }
                mDelayHandler.postDelayed({ finish() }, 500)
            }

            else -> {
                // Unknown modes keep the screen open and re-arm scanning.
                showErrorPop(R.string.setting_scan_no_result)
                mDelayHandler.postDelayed({ scanFragment.continueScanQrCode() }, 2000)
                return
            }
        }
        // Reached by every mode branch that does not return, so scanning resumes after 2 s unless
        // a pending finish has already destroyed the activity.
        mDelayHandler.postDelayed({ scanFragment.continueScanQrCode() }, 2000)
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    private fun showErrorPop(res: Int) {
        val content = resources.getString(res)
        showErrorPop(content)
    }

    @SuppressLint("CheckResult")
    private fun showErrorPop(content: String) {
        showContentAndOneBtnPop(
            this, content, "知道了",
            isShadow = false
        )
    }

    // 处理扫一扫时扫到小鹿动画分享出来的二维码，小鹿动画传递过来的数据需要处理下
    private fun handleScanLunarShare(action: String?, data: String?): Boolean {
        // Returns true only when the action is one of the three listed and data is non-empty. In
        // that case the activity finishes and a business deep link carrying the data unchanged is
        // routed. Null or empty data, or any other action, returns false, so the caller continues
        // with generic decoding.
        when (action) {
            "robot" -> {
                if (!data.isNullOrEmpty()) {
                    finish()
                    router(
                        this,
                        "melberix://lunarb2c/business?action=robot&data=$data"
                    )
                    return true
                }
            }
            "cppShare" -> {
                if (!TextUtils.isEmpty(data)) {
                    finish()
                    router(
                        this,
                        "melberix://lunarb2c/business?action=cppShare&data=$data"
                    )
                    return true
                }
            }
            "knShare" -> {
                if (!TextUtils.isEmpty(data)) {
                    finish()
                    router(
                        this,
                        "melberix://lunarb2c/business?action=knShare&data=$data"
                    )
                    return true
                }
            }

            else -> {}
        }
        return false
    }

    /**
     * Album entry point: on grant, decoding is handed to the fragment's startPhotoCode; on denial,
     * only a toast is shown.
     */
    fun openLocalImg() {
        RequestPermissionHelper.checkPermission(
            activity = this,
            title = "需要读写权限",
            content = "打开相册需要读写权限",
            permissions = needPermissions
        ) { isPass ->
            if (isPass) {
                scanFragment.startPhotoCode()
            } else {
                toastError("无访问权限，访问本地图片失败")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, so no delayed finish or
        // continue-scan runs on a destroyed activity.
        mDelayHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Probes camera access by opening the default camera and writing its parameters back. Any
     * exception gives false, including a null camera failing on its parameters. The finally block
     * releases the camera whether or not the probe succeeded.
     */
    private fun isCameraAvailable(): Boolean {
        var camera: Camera? = null
        var isAvailable = true
        try {
            camera = Camera.open()
            val mParameters: Camera.Parameters = camera.parameters
            camera.parameters = mParameters
        } catch (e: Exception) {
            isAvailable = false
        } finally {
            camera?.run {
                release()
            }
        }
        MLog.d(TAG, "camera available $isAvailable")
        return isAvailable
    }

    /**
     * Matches the top activity's class name against the two listed names. Any exception from
     * getTopActivity is treated as no pop shown.
     */
    private fun isShowingHealthPop(): Boolean {
        try {
            val topActivity: Activity = CuActivityUtils.getTopActivity()
            return when (topActivity.javaClass.name) {
                "com.melberix.healthmanager.ui.HealthManagerCoverActivity",
                "com.melberix.healthmanager.ui.HealthManagerDialogActivity"
                -> true
                else -> false
            }
        } catch (e: Exception) {
            return false
        }
    }
}

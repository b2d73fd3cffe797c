/*
 * Hosts a work-editing screen that forwards the KNSdk calls it uses (knUrl, knToolsSave,
 * knLoadResult and others) to a KNFragment and surrounds it with loading, quit, share and optional
 * screen-recording views. initData reads the launch extras, wires SDK listeners, adds the fragment
 * and quit view, and hides the white cover once the tool reports it finished loading or failed.
 * Leaving goes through knToolsSaveWork: it saves via the SDK, optionally uploads the work against
 * the course ids from the intent, then finishes and posts KNWorkSaveEV. The screen-record manager
 * lives in the companion object, so it outlives the instance until onDestroy clears it.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import com.melberix.lunar.bean.LoadingConfig
import com.melberix.lunar.bean.ReloadFilePunchEvent
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.step.KNFragment
import com.melberix.lunar.coursemodule.step.KNSdk
import com.melberix.lunar.coursemodule.step.ToolsSdkListener
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.coursemodule.utils.DefaultButtonCallback
import com.melberix.lunar.decode
import com.melberix.lunar.dialog.pop.CvCommonCenterPopupView
import com.melberix.lunar.event.KNWorkSaveEV
import com.melberix.lunar.sdk.screenrecorder.ScreenRecordViewManager
import com.melberix.lunar.ui.KnViewModel
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.ConfirmPopupView
import com.melberix.lunar.view.KnQuitTopPopupView
import com.melberix.lunar.view.KnSharePopupView
import com.melberix.lunar.view.LoadTransitionPageView
import com.melberix.lunar.view.LoadView2
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.view.ToolsWebView
import com.prinetia.xzz.utils.NetworkHelper
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class KNActivity: BaseActivity2(), KNSdk by KNFragment() {

    companion object {

        /**
         * Shared by all instances and only assignable here; handleVideoPunch creates it and
         * onDestroy tears it down and nulls it.
         */
        var screenRecordViewManager: ScreenRecordViewManager? = null
            private set

        /**
         * Builds the launch from a link's query parameters; the other extras keep their defaults,
         * so screen recording is off and no course ids are passed.
         */
        fun startActivity(context: Context?, uri: Uri?) {
            startActivity(
                context, uri?.getQueryParameter("work_id"),
                uri?.getQueryParameter("work_url"),
                uri?.getQueryParameter("work_name"),
                uri?.getQueryParameter("course_url"),
            )
        }

        fun startActivity(
            context: Context?,
            workId: String? = null,
            workUrl: String? = null,
            workName: String? = null,
            courseUrl: String? = null,
            isScreenRecord: Boolean = false,
            termId: String? = null,
            courseId: String? = null,
            linkId: String? = null,
            stepId: String? = null,
            config: LoadingConfig? = null,
            materialId: Long? = null
        ) {
            // A null context silently does nothing.
            context?.let {
                val intent = Intent(it, KNActivity::class.java)
                intent.putExtra("work_id", workId)
                intent.putExtra("work_url", workUrl)
                intent.putExtra("course_url", courseUrl)
                intent.putExtra("work_name", workName)
                intent.putExtra("term_id", termId)
                intent.putExtra("course_id", courseId)
                intent.putExtra("link_id", linkId)
                intent.putExtra("step_id", stepId)
                intent.putExtra("isScreenRecord", isScreenRecord)
                // Material id is only put when given, so uploadKnWork's default of 0 reads as
                // absent.
                materialId?.let { mId -> intent.putExtra("material_id", mId) }
                config?.let { cf -> intent.putExtra("loading_config", cf) }
                it.startActivity(intent)
            }
        }
    }

    private var loading: LoadView2? = null
    private var cl_kn_root: ConstraintLayout? = null
    private var v_white_bg: View? = null
    private var loadTransitionPageView: LoadTransitionPageView? = null

    var workName: String? = null

    /**
     * When false, one onResume skips resuming the camera and sets the flag back to true.
     */
    private var needResumeCamera = true

    /**
     * Holds the load start time in milliseconds, then is overwritten with the elapsed load
     * duration once knLoadResult reports.
     */
    private var loadTime = 0L

    /**
     * 分享地址
     */
    var shareUrl: String? = null

    /**
     * Created on first use and reused for every share; checkPermission continues the pending
     * action with an empty follow-up.
     */
    val knSharePopupView: KnSharePopupView by lazy {
        KnSharePopupView(this, object : KnSharePopupView.KnShareCallback {
            override fun onSuccess() {
                MLog.d("KNActivity", "分享成功")
            }

            override fun checkPermission(requestCode: Int) {
                knSharePopupView.continueExecute(requestCode) {
                }
            }

            override fun onCancel() {
                MLog.d("KNActivity", "取消分享")
            }

            override fun onFail() {
                toastError(string(R.string.bcm_share_failure))
            }

            override fun onCopyLink() {
                // shareUrl is cleared at the start of clickShare, so copying only succeeds after a
                // save has returned a url.
                if (shareUrl.isNullOrEmpty()) {
                    toastError(string(R.string.copy_link_failure))
                } else {
                    putTextIntoClip(this@KNActivity, shareUrl)
                    toastSuccess("复制成功，请粘贴至PC端打开")
                }
            }
        })
    }

    /**
     * Quit saves without uploading, share runs the same flow as clickShare, and feedback falls
     * back to the new-work name when workName is null.
     */
    private val knQuitView: KnQuitTopPopupView by lazy {
        KnQuitTopPopupView(this).apply {
            knClickCallback = (object : KnQuitTopPopupView.KnClickCallback {
                override fun knQuit(v: View) {
                    knToolsSaveWork()
                }

                override fun knShare(v: View) {
                    clickShare()
                }

                override fun knFeedback(v: View) {
                    knFragment().doFeedback(workName?:getString(R.string.new_works), false)
                }

            })
        }
    }

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Saves the current work first because the share popup needs the saved url, cover, name and id
     * to build its QR code.
     */
    fun clickShare() {
        // 检查网络
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }

        shareUrl = null
        showLoading(getString(R.string.main_saving))
        knToolsSave(workName) {
            hideLoading()
            // A null save result ends here with the loading already hidden, so no popup appears.
            val result = it ?: return@knToolsSave
            shareUrl = result.url

            XPopup.Builder(this).hasStatusBar(false)
                .hasNavigationBar(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupWidth(ScreenUtils.getScreenHeight())
                .popupHeight(ScreenUtils.getScreenWidth())
                .popupAnimation(PopupAnimation.NoAnimation)
                .setPopupCallback(object : SimpleCallback() {
                    // The popup's QR code and avatar are filled in only once it is shown, using
                    // the result captured from this save.
                    override fun onShow(popupView: BasePopupView?) {
                        (popupView as KnSharePopupView?)?.showCopyLink()
                            ?.updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
                            ?.generateKnQrCode(
                                result.url.toString(),
                                result.cover,
                                result.workName,
                                result.workId
                            ) { }
                    }
                })
                .asCustom(knSharePopupView)
                .show()
        }
    }

    override fun contentViewId() = R.layout.activity_kn

    override fun needShowStatus(): Boolean {
        return false
    }

    /**
     * Hides both system bars and reapplies the flags whenever the fullscreen bit is dropped, so a
     * swipe that reveals the bars is undone; runs on every resume.
     */
    private fun immersion() {
        window.decorView.apply {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or  //保持布局状态
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or    //布局位于状态栏下方
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or   //全屏
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY //滑动呼出系统栏后自动再次隐藏

            setOnSystemUiVisibilityChangeListener { visibility ->
                // 在这里处理系统栏的可见性变化，例如隐藏系统栏
                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
                }
            }
        }
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR) //隐藏状态栏和底部虚拟导航栏
            .init()
    }

    /**
     * Order matters: the SDK url and listeners are set before the fragment is added, and loading
     * is only shown after the LoadView2 is found, since showLoading is a no-op while loading is
     * null.
     */
    override fun initData() {
        CMToolsHelper.hideNotchMargin()
        val workId = intent?.getStringExtra("work_id")
        val workUrl = intent?.getStringExtra("work_url")
        val courseUrl = intent?.getStringExtra("course_url")
        workName = intent?.getStringExtra("work_name")
        val isScreenRecord: Boolean = intent.getBooleanExtra("isScreenRecord", false)
        if (isScreenRecord) {
            // 进行视频打点开始录制
            handler.post {
                val loadingConfig = intent?.getSerializableExtra("loading_config") as? LoadingConfig
                handleVideoPunch(cl_kn_root, loadingConfig)
            }
        }
        CMToolsHelper.setFromCourse(isScreenRecord)
        // Both urls arrive encoded and are decoded before the SDK gets them.
        knUrl(workId, decode(workUrl), decode(courseUrl))
        // Inverted flags: in recording mode the first argument is false and the second true.
        knLeftBarStatus(!isScreenRecord, isScreenRecord)

        // 监听 Tools 相关事件
        knFragment().setToolsSdkListener(object : ToolsSdkListener {
            override fun onToolLoadFinish(web: ToolsWebView) {
                runOnUiThread {
                    v_white_bg?.visibility = View.GONE
                }
                hideLoading()

                // 保存一次
                if (!knFragment().hasWorkId()) {
                    knToolsSave(workName) {
                        val result = it.takeIf { isScreenRecord } ?: return@knToolsSave
                        uploadKnWork(result.workId.toString())
                    }
                }
            }

            override fun onToolLoadFailed() {
                runOnUiThread {
                    v_white_bg?.visibility = View.GONE
                }
                hideLoading()
            }

            override fun onSessionEvent(type: ToolsEvent) {}
        })

        // A retry shows the loading view again and reloads the tools with the second argument
        // true.
        knFragment().knRetryCallback {
            showLoading()
            knFragment().loadCMTools(this@KNActivity, true)
        }

        v_white_bg = findViewById(R.id.v_white_bg)
        cl_kn_root = findViewById(R.id.cl_kn_root)
        loading = findViewById(cn.melberix.cv.imview.R.id.loading)

        v_white_bg?.visibility = View.VISIBLE
        showLoading()

        // Allows state loss so the add still goes through if the state was already saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.root, knFragment())
            .commitAllowingStateLoss()
        // The quit view covers the whole root and stays attached, shown on demand by onExit.
        cl_kn_root?.addView(knQuitView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        setKnLeftBarClick()
    }

    /**
     * Exit opens the quit menu; return always ends in a save with upload, asking for confirmation
     * first only while recording.
     */
    private fun setKnLeftBarClick() {
        knButtonCallback(object: DefaultButtonCallback() {
            override fun onExit() {
                knQuitView.show()
            }

            override fun onReturn() {
                val srConfirmQuitPopup = ConfirmPopupView(this@KNActivity,
                    string(R.string.sr_quit_title),
                    string(R.string.sr_quit_desc), string(R.string.sr_continue), string(R.string.sr_quit)).apply {
                    iConfirmQuitListener = (object : ConfirmPopupView.IConfirmQuitListener {
                        override fun onConfirm(v: BasePopupView) {
                            knToolsSaveWork(true)
                        }
                    })
                }

                // Only an active recording triggers the confirm dialog, whose confirm saves,
                // uploads and finishes.
                if (screenRecordViewManager?.isRecording == true) {
                    XPopup.Builder(this@KNActivity)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .hasStatusBar(false)
                        .asCustom(srConfirmQuitPopup)
                        .show()
                } else {
                    knToolsSaveWork(true)
                }
            }

        })
    }

    @Suppress("NestedLambdaShadowedImplicitParameter", "IMPLICIT_LAMBDA_PARAMETER_SHADOWING")
    private fun uploadKnWork(workId: String, callBack: ((Boolean) -> Unit)? = null) {
        val termId = intent?.getStringExtra("term_id")
        val courseId = intent?.getStringExtra("course_id")
        val linkId = intent?.getStringExtra("link_id")
        val stepId = intent?.getStringExtra("step_id")
        // A stored 0 means no material, e.g. no extra put returns 0 and becomes null here.
        val materialId = intent?.getLongExtra("material_id", 0)?.takeIf { it != 0L }
        if (termId != null && courseId != null && linkId != null && stepId != null) {
            ViewModelProvider(this).get(KnViewModel::class.java).saveKnWork(workId, termId, courseId, linkId, stepId, materialId
            ) { isTimeOut ->
                callBack?.invoke(isTimeOut)
            }
        } else {
            callBack?.invoke(false)
        }
    }

    /**
     * Cancel finishes without saving; retry dismisses and reruns knToolsSaveWork with the same
     * upload flag, so failures can repeat indefinitely.
     */
    private fun showSaveErrorDialog(needUploadWork: Boolean) {
        val popup = CvPopup.with(this).config(
            PopupOptions()
                .hasStatusBar(false)    //  是否显示状态栏（默认关闭）
                .hasNavigationBar(false)
                .isViewMode(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
        )
        val contentView = CvCommonCenterPopupView(this)
        contentView.setContent(getString(R.string.main_save_error_retry_or_quit_tips))
        contentView.setCancelTxt(getString(R.string.main_immediate_quit))
        contentView.setCancelCallback {
            contentView.dismiss()
            finish()
        }
        contentView.setConfirmTxt(getString(R.string.retry))
        contentView.setConfirmCallback {
            contentView.dismiss()
            knToolsSaveWork(needUploadWork)
        }
        popup.asCustom(contentView).show()

    }


    /**
     * Success always finishes and posts KNWorkSaveEV with an empty string for a null name; with
     * upload, finishing waits for the upload callback whatever its timeout flag is. A null result
     * opens the retry-or-quit dialog instead.
     */
    fun knToolsSaveWork(
        needUploadWork: Boolean = false
    ) {
        showLoading(getString(R.string.main_saving))
        knToolsSave(workName) {
            hideLoading()
            val result = it
            if (result != null) {
                if (needUploadWork) {
                    showLoading(getString(R.string.main_saving))
                    uploadKnWork(result.workId.toString()) {
                        hideLoading()
                        finish()
                        EventBus.getDefault().post(KNWorkSaveEV(result.workId, result.workName.orEmpty()))
                    }
                } else {
                    finish()
                    EventBus.getDefault().post(KNWorkSaveEV(result.workId, result.workName.orEmpty()))
                }
            } else {
                showSaveErrorDialog(needUploadWork)
            }

        }
    }

    /**
     * Covers the root with a transition page while the tool loads, then creates the recording
     * manager on the same root; the root must be a ConstraintLayout or the cast throws and is
     * caught below.
     */
    private fun handleVideoPunch(root: ViewGroup?, loadingConfig: LoadingConfig?) {
        loadTime = System.currentTimeMillis()
        root ?: return
        try {
            loadTransitionPageView = LoadTransitionPageView(this)
            loadTransitionPageView?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)

            // A supplied config provides voice and text; otherwise the bundled guide audio plays
            // with the two step strings.
            loadingConfig?.let {
                loadTransitionPageView?.setLoadTipsVoice(loadingConfig.loadingVoice, loadingConfig.loadingText)
            } ?: run {
                loadTransitionPageView?.setLoadTipsVoice(R.raw.screen_record_guide, *arrayOf(string(R.string.sr_first_step), string(R.string.sr_second_step)))
            }
            root.addView(loadTransitionPageView)
            screenRecordViewManager = ScreenRecordViewManager(root as ConstraintLayout, this, getApplicationContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager)
            screenRecordViewManager?.hideSrQuitView()
            // The callback may arrive off the main thread, so work is moved to the UI thread
            // before touching views.
            knLoadResult {
                runOnUiThread {
                    loadTime = System.currentTimeMillis() - loadTime
                    handler.postDelayed({
                        loadTransitionPageView?.release()
                        root.removeView(loadTransitionPageView)
                        if (it == 1) {
                            screenRecordViewManager?.showScreenRecordController(null)
                        }
                        screenRecordViewManager?.hideSrQuitView()
                    }, if (loadTime > 5000) 0 else 5000 - loadTime)
                }
            }
        } catch (t: Throwable) {
            MLog.d("PythonFragment", "添加录屏 view 失败")
        }
    }

    override fun onResume() {
        super.onResume()
        if (needResumeCamera) {
            screenRecordViewManager?.onResume()
        } else {
            needResumeCamera = true
        }
        immersion()
    }


    /**
     * Back presses are ignored, so the screen is left only through the exit and return buttons or
     * a save.
     */
    override fun onBackPressed() {
    }

    /**
     * Safe to call from SDK callbacks since it hops to the UI thread; a null hint falls back to
     * the generic loading string.
     */
    fun showLoading(
        hintText: String? = null
    ) {
        runOnUiThread {
            loading?.run {
                val tipText =
                    hintText ?: this@KNActivity.getString(R.string.cs_loading)
                getView<View>(cn.melberix.cv.imview.R.id.view_bg)?.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.main_ic_loding_bg,
                        null
                    )
                setText(cn.melberix.cv.imview.R.id.ftv_tip, tipText)
                showLoading()
            }

        }
    }

    fun hideLoading() {
        runOnUiThread {
            loading?.hide()
        }
    }

    override fun viewName(): String = ""

    override fun onPause() {
        super.onPause()
        loadTransitionPageView?.stop()
    }

    /**
     * Clearing the static manager here lets the next launch create a fresh one.
     */
    override fun onDestroy() {
        super.onDestroy()
        CMToolsHelper.destroy()
        loadTransitionPageView?.release()
        handler?.removeCallbacksAndMessages(null)
        screenRecordViewManager?.onDestroy()
        screenRecordViewManager = null
    }

    /**
     * Reads the current resources orientation: landscape shows the record entry, portrait hides
     * it, and both hide the quit control.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenRecordViewManager?.updateScreenRecordQuitVisibility(false)
            screenRecordViewManager?.updateSrEnterVisibility(true)
        } else if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenRecordViewManager?.updateScreenRecordQuitVisibility(false)
            screenRecordViewManager?.updateSrEnterVisibility(false)
        }
    }

    /**
     * Fans the result out to the recorder (with request code 1003), the share popup, every
     * attached fragment and CMToolsHelper, so each can pick out its own request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        screenRecordViewManager?.onActivityResult(requestCode, resultCode, data, 1003)
        knSharePopupView.onActivityResult(requestCode, resultCode, data)

        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
        CMToolsHelper.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * A reload event with at least one file url saves, uploads and closes the screen; null or
     * empty lists are ignored.
     */
    @Subscribe
    fun onEventArrive(event: ReloadFilePunchEvent?) {
        if (event?.fileUrls.orEmpty().isNotEmpty()) {
            knToolsSaveWork(true)
        }
    }
}

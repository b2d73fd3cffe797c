/*
 * Hosts the Kids creation tool in a fragment and manages loading, saving, sharing, quitting and
 * optional screen recording around it. initData reads the launch extras and shows a white cover
 * with a loading popup. It then commits the fragment and reacts to the tool's load and save
 * events. When launched for screen recording, a spoken guide page shows first, and the recording
 * controls appear after it. The recorder manager lives in a companion field, so lifecycle
 * callbacks, the error view and the quit flow all reach the same instance until onDestroy clears
 * it.
 */
package com.melberix.lunar.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunar.bean.LoadingConfig
import com.melberix.lunar.bean.ReloadFilePunchEvent
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.step.KidsFragment
import com.melberix.lunar.coursemodule.step.KidsSDk
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.sdk.screenrecorder.ScreenRecordViewManager
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunar.view.ConfirmPopupView
import com.melberix.lunar.view.LoadTransitionPageView
import com.melberix.lunar.view.PythonQuitTopPopupView
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.constant.ErrorLoadModel
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import com.melberix.toolssdk.view.pop.LoadingFullScreenView
import com.prinetia.xzz.utils.NetworkHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback
import kotlinx.android.synthetic.main.activity_kids.*
import org.greenrobot.eventbus.Subscribe

/**
 * The KidsSDk calls used throughout (kidsUrl, kidsSave, kidsOnPause and the rest) are delegated to
 * the KidsFragment instance created when this activity is constructed.
 */
class KidsActivity : BaseActivity2(), KidsSDk by KidsFragment() {

    override fun contentViewId(): Int {
        return R.layout.activity_kids
    }

    override fun needShowStatus(): Boolean {
        return false
    }

    private var shouldShowGuide: Boolean = true
    /**
     * Set to false by onRequestPermissionsResult so that the next onResume skips resuming the
     * recorder once, then flips back to true.
     */
    private var needResumeCamera: Boolean = true
    /**
     * Exists only on the screen-record path, from handleVideoPunch until the delayed task removes
     * it; onPause and onDestroy act on it only if it is still set.
     */
    private var loadTransitionPageView: LoadTransitionPageView? = null

    /**
     * Bound to the main looper; onDestroy removes all its callbacks, so the delayed recorder setup
     * never runs after the activity is gone.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    var workName = ""
        private set

    /**
     * Builds the screen, hooks the tool's events and attaches the fragment; the white cover and
     * loading popup stay up until a load event arrives.
     */
    override fun initData() {
        handNotchScreen()
        // The fallback applies only when the extra is absent: start() with its default puts "" in
        // the intent, so workName becomes "" rather than the new-works string.
        workName = intent.getStringExtra("workName") ?: getString(R.string.new_works)
        val workId = intent.getStringExtra("workId")
        val cmUrl = intent.getStringExtra("bcmUrl")
        val materialsUrl = intent.getStringExtra("materialsUrl")
        val isScreenRecord = intent.getBooleanExtra("isScreenRecord", false)
        // Attaches the lazily created quit menu full-size to the root; this first access is what
        // builds the menu.
        kidsRoot?.addView(
            topQuitMenu,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        // Posted rather than run inline, so the recorder setup happens after initData has
        // finished, including the fragment commit and the loading popup.
        if (isScreenRecord) {
            mHandler.post {
                val loadingConfig =
                    intent?.getSerializableExtra("loading_config") as? LoadingConfig
                handleVideoPunch(kidsRoot, loadingConfig)
            }
        }
        CMToolsHelper.setFromCourse(isScreenRecord)
        // The last argument is always the new-works string, whatever workName was read above.
        kidsUrl(cmUrl, materialsUrl, workId, getString(R.string.new_works))
        // Every event is handled on the UI thread; event types other than the three listed are
        // ignored.
        kidsCallBack { eventInfo ->
            runOnUiThread {
                when (eventInfo.type) {
                    "toolLoadDidFinish" -> {
                        // Marks the tool as loaded, which is what makes clickQuite save before
                        // finishing.
                        isSuccess = true
                        runOnUiThread {
                            v_white_bg?.visibility = View.GONE
                        }
                        hideLoadError()
                        hideLoading()
                    }
                    "toolLoadDidFail" -> {
                        runOnUiThread {
                            v_white_bg?.visibility = View.GONE
                        }
                        // The error view is shown only when the event data is an Int; the cover
                        // and loading popup are hidden either way.
                        val errorCode = eventInfo.data as? Int
                        if (errorCode != null) {
                            showLoadError(errorCode)
                        }
                        hideLoading()
                    }
                    "SAVE" -> {
                        // The saving popup stays until kidsSave calls back, whatever the result.
                        showLoading(R.string.main_saving)
                        kidsSave(workName) {
                            hideLoading()
                        }
                    }
                }
            }
        }
        ivExpand.setOnClickListener {
            topQuitMenu.show()
        }
        // The white cover and loading popup stay until toolLoadDidFinish or toolLoadDidFail hides
        // them.
        v_white_bg.visibility = View.VISIBLE
        showLoading()
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentFrame, kidsFragment())
            .commit()
    }

    /**
     * Shows the guide page over the content. It then creates the recorder manager, and after 5000
     * ms swaps the guide for the recording controls. Any throw here, including the cast of content
     * to ConstraintLayout, is caught and only logged.
     */
    private fun handleVideoPunch(content: ViewGroup?, loadingConfig: LoadingConfig?) {
        if (content == null) {
            return
        }
        try {
            //初始化引导页
            loadTransitionPageView = LoadTransitionPageView(this).apply {
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            }
            if (loadingConfig != null) {
                loadTransitionPageView?.setLoadTipsVoice(
                    loadingConfig.loadingVoice,
                    loadingConfig.loadingText
                )
            } else {
                //默认
                loadTransitionPageView?.setLoadTipsVoice(
                    R.raw.screen_record_guide,
                    *arrayOf(
                        string(R.string.sr_first_step),
                        string(R.string.sr_second_step)
                    )
                )
            }
            content.addView(loadTransitionPageView)

            // Stored in the companion field, so every other method and lifecycle callback reaches
            // this instance.
            screenRecordViewManager = ScreenRecordViewManager(
                content as ConstraintLayout,
                this, applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            )
            // At this point the error view usually does not exist yet, so the white cover is used;
            // showLoadError re-targets the manager when it creates the error view.
            screenRecordViewManager?.setToBelowView(loadErrorView ?: v_white_bg)
            //取消加载时候的引导显示
            shouldShowGuide = false
            // The quit action passed to the controller asks for confirmation only while recording;
            // otherwise it finishes at once.
            mHandler.postDelayed({
                loadTransitionPageView?.release()
                content.removeView(loadTransitionPageView)
                screenRecordViewManager?.showScreenRecordController {
                    val exitPopView = ConfirmPopupView(
                        this,
                        string(R.string.sr_quit_title),
                        string(R.string.sr_quit_desc),
                        string(R.string.sr_continue),
                        string(R.string.sr_quit)
                    )
                    // Confirming saves without passing workName and finishes only after the save
                    // callback.
                    exitPopView.iConfirmQuitListener = (object :
                        ConfirmPopupView.IConfirmQuitListener {
                        override fun onConfirm(basePopupView: BasePopupView) {
                            showLoading(R.string.main_saving)
                            kidsSave {
                                hideLoading()
                                finish()
                            }
                        }
                    })

                    if (screenRecordViewManager?.isRecording == true) {
                        // The confirm popup cannot be dismissed by touching outside it or by
                        // pressing Back, so only its buttons close it.
                        XPopup.Builder(this)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .hasStatusBar(false)
                            .asCustom(exitPopView)
                            .show()
                    } else {
                        finish()
                    }
                }
            }, 5000)
        } catch (ex: Throwable) {
            MLog.d("PythonFragment", "添加录屏 view 失败")
        }
    }

    /**
     * Built on first access in initData; its callbacks refer to the menu itself, which is already
     * initialised by the time a button can be tapped.
     */
    internal val topQuitMenu: PythonQuitTopPopupView by lazy {
        PythonQuitTopPopupView(this,
            true,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            true,
            object : PythonQuitTopPopupView.BcmQuitCallback {
                override fun bcmQuit(view: View) {
                    // Each action runs inside runCatching, so a throw is swallowed and the menu
                    // then stays open, because dismiss is skipped.
                    runCatching {
                        clickQuite()
                        topQuitMenu.dismiss()
                    }
                }

                override fun bcmQuitShare(view: View) {
                    runCatching {
                        clickShare()
                        topQuitMenu.dismiss()
                    }.exceptionOrNull()?.localizedMessage
                }

                override fun bcmQuitRedo(view: View) {
                    runCatching {
                        kidsRedo()
                        topQuitMenu.dismiss()
                    }
                }

                // Submit and settings taps do nothing here.
                override fun bcmQuitSubmit(view: View) {
                }

                override fun onClickSetting(view: View) {
                }
            })
    }

    /**
     * Shown only from clickShare after a successful save; reused across shares because it is lazy.
     */
    val bcmShareView: BcmSharePopupView by lazy {
        BcmSharePopupView(this, object : BcmSharePopupView.BcmShareCallback {
            override fun onSuccess() {
                MLog.d("PythonFragment", "分享成功")
            }

            override fun onCancel() {
                MLog.d("PythonFragment", "取消分享")
            }

            override fun onCopyLink() {
                // Copies whatever shareUrl holds, which is the value set by the QR-code callback
                // in clickShare, or null before that callback runs.
                putTextIntoClip(this@KidsActivity, shareUrl)
                toastSuccess(R.string.copy_link_success)
            }

            override fun onFail() {
                string(R.string.bcm_share_failure).toastError()
            }

            // Continues the tapped share option with an empty completion.
            override fun checkPermission(position: Int) {
                bcmShareView.continueExecute(position) {
                    //do nothing
                }
            }
        })
    }

    /**
     * 保存作品分享url
     */
    var shareUrl: String? = null

    /**
     * Requires a network connection and then saves the work. The share popup opens only if the
     * save returns a result.
     */
    fun clickShare() {
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }
        showLoading()
        kidsSave(workName) {
            if (it != null) {
                // The popup width is set from getScreenHeight and its height from getScreenWidth,
                // so the two screen values are used the other way round.
                XPopup.Builder(this)
                    .hasStatusBar(false)
                    .hasNavigationBar(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .popupWidth(ScreenUtils.getScreenHeight())
                    .popupHeight(ScreenUtils.getScreenWidth())
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .setPopupCallback(object : SimpleCallback() {
                        // Filled when shown: user name and avatar from the cached profile, then a
                        // QR code from the saved work's url, cover and name, whose callback stores
                        // the share URL.
                        override fun onShow(popupView: BasePopupView?) {
                            (popupView as BcmSharePopupView? ?: return)
                                .updateUserName(MelbeRixHelper.getCachedUserInfo()?.fullname)
                                .updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
                                .generateKidsQrCode("${it.url}", it.cover, it.workName) {
                                    shareUrl = it
                                }
                        }
                    })
                    .asCustom(bcmShareView)
                    .show()
            }
            // Runs whether or not the save returned a result, so the loading popup never stays
            // after a failed save.
            hideLoading()
        }
    }

    /**
     * Wrapped in runOnUiThread so it can be called from save callbacks on any thread; when no text
     * resource is given, the generic loading text is used.
     */
    fun showLoading(resId: Int? = null) {
        runOnUiThread {
            loading?.setText(
                cn.melberix.cv.imview.R.id.ftv_tip,
                resId ?: R.string.cs_loading
            )
            loading?.showLoading()
        }
    }

    fun hideLoading() {
        runOnUiThread {
            loading?.hide()
        }
    }

    /**
     * Saves before finishing only once the tool has reported a successful load; otherwise it
     * finishes without saving.
     */
    fun clickQuite() {
        if (isSuccess) {
            showLoading(R.string.main_saving)
            kidsSave(workName) {
                hideLoading()
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        kidsOnPause()
        //停止引导提词
        loadTransitionPageView?.stop()
    }

    override fun onResume() {
        super.onResume()
        kidsOnResume()
        // Example: a permission dialog calls onRequestPermissionsResult, which sets the flag
        // false. The following onResume skips the recorder and resets the flag, and the onResume
        // after that resumes the recorder again.
        if (needResumeCamera) {
            screenRecordViewManager?.onResume()
        } else {
            needResumeCamera = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        kidsOnDestroy()
        //释放资源
        loadTransitionPageView?.release()
        // Removing pending callbacks stops the 5000 ms recorder setup from running after destroy.
        mHandler.removeCallbacksAndMessages(null)
        screenRecordViewManager?.onDestroy()
        // Cleared because the field is static and would otherwise keep views of this destroyed
        // activity.
        screenRecordViewManager = null
    }


    /**
     * 设置viewName
     */
    override fun viewName(): String {
        return getString(R.string.kids_tool)
    }

    /**
     * Recorder quit and enter controls are shown in landscape and hidden in portrait; any other
     * orientation value leaves them unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenRecordViewManager?.updateScreenRecordQuitVisibility(true)
            screenRecordViewManager?.updateSrEnterVisibility(true)
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenRecordViewManager?.updateScreenRecordQuitVisibility(false)
            screenRecordViewManager?.updateSrEnterVisibility(false)
        }
    }

    /**
     * The result goes to the recorder first, with its fixed code, and then to the Kids SDK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        screenRecordViewManager?.onActivityResult(
            requestCode,
            resultCode,
            data,
            1002
        )
        kidsOnActivityResult(requestCode, resultCode, data)
    }

    /**
     * Closes this screen when an event arrives carrying at least one file URL; null or empty
     * events are ignored.
     */
    @Subscribe
    fun onEventArrive(event: ReloadFilePunchEvent?) {
        if (event != null) {
            if (event.fileUrls.isNotEmpty()) {
                finish()
            }
        }
    }

    /**
     * Stays false until toolLoadDidFinish; read by clickQuite.
     */
    var isSuccess: Boolean = false

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Suppresses the recorder resume for the onResume that follows the permission dialog.
        needResumeCamera = false
    }

    /**
     * Offsets the guideline by the store's notch margin so content clears the notch.
     */
    fun handNotchScreen() {
        line?.setGuidelineBegin(CreativeStoreConstants.NOTCHMARGIN)
    }

    /**
     * 加载失败View
     */
    private var loadErrorView: LoadingFullScreenView? = null

    /**
     * Creates the error view once and reuses it. On each call it re-inserts the view and shows the
     * model for the given code.
     */
    private fun showLoadError(errorCode: Int) {
        // Retry shows the cover and loading again and reloads the tools through the fragment; Back
        // finishes the screen.
        if (loadErrorView == null) {
            loadErrorView = LoadingFullScreenView(this).also {
                it.setButtonsOnClickListener(object : LoadingFullScreenPop.ButtonOnClickListener {
                    override fun onRetry() {
                        v_white_bg.visibility = View.VISIBLE
                        showLoading()
                        (kidsFragment() as KidsFragment).loadCMTools(this@KidsActivity, true)
                    }

                    override fun onBack() {
                        finish()
                    }
                })
            }
            screenRecordViewManager?.setToBelowView(loadErrorView)
        }
        // The view is detached from any parent first, so the index found next is not shifted by an
        // earlier copy of it.
        loadErrorView?.let { errorView ->
            (errorView.parent as? ViewGroup)?.removeView(errorView)
            // Example: with root children [contentFrame, v_white_bg, topQuitMenu], index is 1 and
            // the error view goes in just below v_white_bg. If v_white_bg is absent, index stays
            // -1 and addView appends it on top.
            var index = -1
            kidsRoot?.children?.forEachIndexed { i, child ->
                if (child == v_white_bg) {
                    index = i
                }
            }
            loadErrorView?.let {
                kidsRoot?.addView(
                    it,
                    index,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }

            // Code 31613 gets a fixed model built here; every other code is turned into a model by
            // CMTStatus.getLoadErrorStr.
            val model = when (errorCode) {
                31613 -> {
                    ErrorLoadModel(errorCode, "登录态失效，请退出后重新打开编辑器", false)
                }
                else -> {
                    CMTStatus.getLoadErrorStr(errorCode)
                }
            }

            loadErrorView?.showError(model)
        }
    }

    /**
     * Stops the animation and detaches the view but keeps it, so a later failure can reuse it.
     */
    private fun hideLoadError() {
        loadErrorView?.stopAnim()
        kidsRoot?.removeView(loadErrorView)
    }

    companion object {
        /**
         * Only this class assigns the field; onDestroy sets it back to null.
         */
        @SuppressLint("StaticFieldLeak")
        var screenRecordViewManager: ScreenRecordViewManager? = null
            private set

        /**
         * 启动界面
         * @param context 上下文
         */
        fun start(
            context: Context?,
            workName: String = "",
            workId: String = "",
            bcmUrl: String = "",
            materialsUrl: String = ""
        ) {
            // A null context launches nothing.
            context ?: return

            val intent = Intent(context, KidsActivity::class.java).apply {
                putExtra("workName", workName)
                putExtra("workId", workId)
                putExtra("bcmUrl", bcmUrl)
                putExtra("materialsUrl", materialsUrl)
            }
            context.startActivity(intent)
        }

        /**
         * This overload carries the screen-record flag and optional loading config but not
         * materialsUrl; loading_config is put only when non-null, so handleVideoPunch then uses
         * the default guide.
         */
        fun start(
            context: Context?,
            workName: String = "",
            workId: String = "",
            bcmUrl: String = "",
            isFreeCreate: Boolean? = false,
            isScreenRecord: Boolean = false,
            loadingConfig: LoadingConfig? = null
        ) {
            context ?: return

            val intent = Intent(context, KidsActivity::class.java).apply {
                putExtra("workName", workName)
                putExtra("workId", workId)
                putExtra("bcmUrl", bcmUrl)
                putExtra("isFreeCreate", isFreeCreate)
                putExtra("isScreenRecord", isScreenRecord)
                if (loadingConfig != null) {
                    putExtra("loading_config", loadingConfig)
                }
            }
            context.startActivity(intent)
        }
    }
}

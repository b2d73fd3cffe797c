/*
 * Hosts the Python tool in a WoodWebView and drives it through a PythonToolsHelper. initView lays
 * the top menu over the root, and initData ties the helper to the lifecycle and, in screen-record
 * mode, adds the recording views. loadPythonTools starts the helper, pushes sidebar and work info,
 * reads the local draft into the PythonVM and loads it; ToolsCallback replies then drive loading,
 * errors and orientation. Quit and share both save first through toolsSave, which keeps workId
 * current.
 */
package com.melberix.lunar.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.melberix.lunar.bean.LoadingConfig
import com.melberix.lunar.bean.PySettingBean
import com.melberix.lunar.bean.StudyPartnerStatus
import com.melberix.lunar.coursemodule.step.ShareCallback
import com.melberix.lunar.coursemodule.utils.ButtonCallback
import com.melberix.lunar.coursemodule.utils.PythonToolsHelper
import com.melberix.lunar.coursemodule.utils.ToolsCallback
import com.melberix.lunar.dialog.pop.CvCommonCenterPopupView
import com.melberix.lunar.download.resourcedb.PythonDB
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.melberix.lunar.listener.PyKeyboardSelectedCallback
import com.melberix.lunar.pythonpartner.BluetoothKeyBoardManager
import com.melberix.lunar.sdk.screenrecorder.ScreenRecordViewManager
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.buildWriteStoragePermissions
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunar.view.LoadTransitionPageView
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.view.PythonQuitTopPopupView
import com.melberix.lunar.view.PythonSettingPopupView
import com.melberix.lunar.viewmodel.PythonVM
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

/**
 * Python 编辑器页面：承载 Python 工具（WoodWebView），处理加载、保存、分享、设置与录屏。
 * PythonActivity 直接使用；课件步骤 CSPythonFragment 继承它。
 */
open class PythonFragment : BaseFragment2() {
    /**
     * The companion makes screenRecordViewManager one value for the whole process: each
     * screen-record fragment that sets it overwrites it, and onDestroy clears it only in
     * screen-record mode.
     */
    companion object {
        /** 录屏模式下的录屏控制，ScreenRecordService 按类型 1001 取用 */
        var screenRecordViewManager: ScreenRecordViewManager? = null

        /**
         * The keys set here are read by initPythonData, initData, isScreenRecord and
         * addScreenRecordView; loading_config is only stored when given, and without it the
         * default guide plays.
         */
        fun newInstance(
            dbId: String?,
            workName: String?,
            isScreenRecord: Boolean,
            workSource: String?,
            loadingConfig: LoadingConfig?,
        ): PythonFragment = PythonFragment().apply {
            arguments = Bundle().apply {
                putString("db_id", dbId)
                putString("work_name", workName)
                putBoolean("isScreenRecord", isScreenRecord)
                putString("work_source", workSource)
                loadingConfig?.let { putSerializable("loading_config", it) }
            }
        }
    }

    var pythonRoot: ConstraintLayout? = null
    var python_view: FrameLayout? = null
    private var pythonWebView: WoodWebView? = null
    private var pythonLoadView: LoadView2? = null
    private var loadTransitionPageView: LoadTransitionPageView? = null

    var pythonToolsHelper: PythonToolsHelper? = PythonToolsHelper()
    /**
     * Scoped to this fragment through ViewModelProvider(this), so the pythonDB and pySetting kept
     * on it outlive a configuration change.
     */
    val viewmodel: PythonVM? by lazy { ViewModelProvider(this).get(PythonVM::class.java) }
    var bluetoothKeyBoardManager: BluetoothKeyBoardManager? = null

    var workId: String? = null
    var workUrl: String? = null
    var fileName: String = ""
    var currentKeyboardType: String = ""
    val permissions: Array<String> = buildWriteStoragePermissions()

    private var recordListener: PythonRecordListener? = null
    val pythonRecordListener: PythonRecordListener? get() = recordListener
    private var pythonToolListener: PythonToolListener? = null
    /**
     * Read at each successful load to decide whether the keyboard guide appears, so set it before
     * calling loadPythonTools.
     */
    private var shouldShowGuide = true

    // 左侧按钮控制
    private var hasExit = true
    /**
     * Only exit is on by default; these flags go to the tool in loadPythonTools and again from
     * setSidebarButtons.
     */
    private var hasReturn = false
    private var hasComplete = false
    private var hasViewBack = false
    private var hasTips = false

    /** 本地编辑器（非课件）为 true */
    open fun isLocalPython(): Boolean = true

    /** 是否支持工程化课程 */
    open fun supportEngineerCourse(): Boolean = false

    /** 是否显示视频按钮 */
    open fun isShowVideoBtn(): Boolean = false

    /** 当前步骤的本地草稿；本地编辑器按 db_id 读取 */
    open fun initPythonData(): PythonDB? =
        arguments?.getString("db_id")?.takeIf { it.isNotEmpty() }
            ?.let { ResourceDatabase.getInstance().pythonDao().queryPythonByUuid(it) }

    /** 点击退出时上报 */
    open fun reportExitEvent() {
        com.melberix.lunar.sdk.stat.CmHelper.sendPyClassQuit(context)
    }

    open fun onReceiveXuebanEvent(status: StudyPartnerStatus?) {}

    /** 工具加载失败（错误页已显示） */
    open fun loadError() {}

    open fun onTopMenuAssistClick(view: TextView) {}

    open fun bindFragment() {
        pythonToolsHelper?.bindFragment(this)
    }

    fun isScreenRecord(): Boolean = arguments?.getBoolean("isScreenRecord", false) == true

    override fun contentViewId(): Int = R.layout.fragment_python

    /**
     * Finds the views by id, then adds topQuitMenu as the root's last child so it draws above
     * them; this first read builds the lazy menu, which needs an attached context.
     */
    override fun initView(root: View?) {
        super.initView(root)
        pythonRoot = root?.findViewById(R.id.pythonRoot)
        python_view = root?.findViewById(R.id.python_view)
        pythonWebView = root?.findViewById(R.id.python_webview)
        pythonLoadView = root?.findViewById(R.id.pythonLoadView)
        // 顶部菜单盖在整个根布局上
        pythonRoot?.addView(
            topQuitMenu,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
    }

    override fun initData() {
        fileName = arguments?.getString("work_name").orEmpty()
        pythonToolsHelper?.let { lifecycle.addObserver(it) }
        viewmodel?.studyPartnerStatus?.observe(this) { onReceiveXuebanEvent(it) }
        bluetoothKeyBoardManager = context?.let { BluetoothKeyBoardManager(it, this) }
        // Needs pythonRoot from initView; without it addScreenRecordView returns and nothing is
        // added.
        if (isScreenRecord()) addScreenRecordView()
    }

    fun setShouldShowGuide(show: Boolean) {
        shouldShowGuide = show
    }

    fun setPythonRecordListener(listener: PythonRecordListener?) {
        recordListener = listener
    }

    fun setPythonToolListener(listener: PythonToolListener?) {
        pythonToolListener = listener
    }

    /**
     * Stores the values and hands them to the helper at once; loadPythonTools pushes the stored
     * values again, so either order of calls leaves the helper holding them.
     */
    fun setPythonWorkInfo(workId: String?, workUrl: String?) {
        this.workId = workId
        this.workUrl = workUrl
        pythonToolsHelper?.setWorkId(workId)
        pythonToolsHelper?.setWorkUrl(workUrl)
    }

    fun hasWorkId(): Boolean = pythonToolsHelper?.hasWorkId() == true

    /**
     * The web view found in initView is handed to the helper; if pythonToolsHelper is null,
     * nothing happens.
     */
    fun loadPythonTools(context: Context) {
        val helper = pythonToolsHelper ?: return
        helper.init(context, pythonWebView, true, object : ToolsCallback {
            override fun loadSuccess() {
                // 有本地草稿时先把内容写入，写入成功后会再次回调 loadSuccess
                if (helper.hasContent()) {
                    helper.setContent()
                    return
                }
                // Reached only on a load with no pending draft content, so the loading view stays
                // up while a draft is being written.
                helper.dismissStateView()
                hideLoading()
                if (isScreenRecord()) helper.getSidebarWidth(LoadSuccessHandler)
                helper.getKeyboardType { type, success -> if (success) currentKeyboardType = type }
                pythonWebView?.let { pythonToolListener?.onPyLoadFinish(it) }
                if (shouldShowGuide) bluetoothKeyBoardManager?.showGuide()
            }

            override fun loadFail(code: Int, msg: String) {
                hideLoading()
                helper.showStateError(code)
                loadError()
            }

            override fun sessionEvent(event: ToolsEvent) {
                pythonToolListener?.onPySessionEvent(event)
            }

            override fun changeOrientation(isLandscape: Boolean) {
                // Rotates the host activity when the tool asks; when detached, activity is null
                // and nothing happens.
                activity?.requestedOrientation =
                    if (isLandscape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        })
        helper.setStateButtonsListener(object : com.melberix.toolssdk.view.pop.LoadingFullScreenPop.ButtonOnClickListener {
            override fun onBack() {
                activity?.finish()
            }

            override fun onRetry() {
                // Retry re-runs this whole method with the same context, so the helper starts
                // again and the draft is reloaded from the view model.
                loadPythonTools(context)
            }
        })
        helper.setLeftBar(hasExit, hasReturn, hasComplete, hasViewBack, hasTips, LeftBarInitLogger)
        helper.setWorkId(workId)
        helper.setWorkUrl(workUrl)
        showLoading()
        // The host may load the tools before initData (PythonActivity does so when the view is
        // created), so the local draft is read here.
        if (viewmodel?.pythonDB == null) viewmodel?.pythonDB = initPythonData()
        helper.loadWork(viewmodel?.pythonDB?.savedContent)
    }

    /**
     * Every flag defaults to false, so leaving one out turns it off: setSidebarButtons(hasReturn =
     * true) shows return and hides exit, which was on by default.
     */
    fun setSidebarButtons(
        hasExit: Boolean = false,
        hasReturn: Boolean = false,
        hasComplete: Boolean = false,
        hasViewBack: Boolean = false,
        hasTips: Boolean = false,
    ) {
        this.hasExit = hasExit
        this.hasReturn = hasReturn
        this.hasComplete = hasComplete
        this.hasViewBack = hasViewBack
        this.hasTips = hasTips
        // 工具已加载完时 loadSuccess 不会再来，这里直接更新
        if (pythonToolsHelper?.isLoadComplete == true) {
            pythonToolsHelper?.setLeftBar(hasExit, hasReturn, hasComplete, hasViewBack, hasTips, LeftBarInitLogger)
        }
    }

    /** 设置侧边栏按钮监听；退出点击先上报 */
    fun setButtonCallback(callback: ButtonCallback) {
        // Class delegation forwards every other ButtonCallback method to callback unchanged; only
        // onExit is wrapped, so the report goes out before the caller's handler runs.
        pythonToolsHelper?.setButtonCallback(object : ButtonCallback by callback {
            override fun onExit() {
                reportExitEvent()
                callback.onExit()
            }
        })
    }

    fun fragmentOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pythonToolsHelper?.onActivityResult(requestCode, resultCode, data)
    }

    fun showLoading(textRes: Int? = null) {
        // Posted to the UI thread so callers on any thread can use it; when detached, activity is
        // null and nothing shows. Without textRes, the generic loading text is used.
        activity?.runOnUiThread {
            pythonLoadView?.setText(R.id.ftv_tip, getString(textRes ?: R.string.cs_loading))
            pythonLoadView?.showLoading()
        }
    }

    fun hideLoading() {
        activity?.runOnUiThread { pythonLoadView?.hide() }
    }

    /** 工具初始化失败：结束加载并提示退出 */
    fun initFailed() {
        hideLoading()
        val ctx = context ?: return
        val dialog = CvCommonCenterPopupView(ctx)
        dialog.setContent(string(R.string.python_init_failed))
            .setConfirmTxt(string(R.string.main_immediate_quit))
            .setConfirmCallback(SaveErrorExitListener(dialog, this))
        showCenterPopup(ctx, dialog)
    }

    /** 保存作品，未加载完或保存失败时回调 null */
    fun toolsSave(callback: (SaveWorkResult?) -> Unit) {
        // A missing helper answers null at once, the same as a failed save, so callers need only
        // one null check.
        val helper = pythonToolsHelper
        if (helper == null) {
            callback(null)
            return
        }
        // A result carrying a work_id replaces workId before the callback runs, so doCopyLink
        // after a first save has an id; otherwise the old workId stays.
        helper.saveWork(fileName) { result ->
            result?.work_id?.let { workId = it }
            callback(result)
        }
    }

    /** 保存失败弹窗：退出或重试 */
    fun showSaveErrorDialog(retry: () -> Unit) {
        val ctx = context ?: return
        val dialog = CvCommonCenterPopupView(ctx)
        dialog.setContent(string(R.string.main_save_error_retry_or_quit_tips))
            .setCancelTxt(string(R.string.main_immediate_quit))
            .setCancelCallback(SaveErrorCloseClick(dialog, this))
            .setConfirmTxt(string(R.string.retry))
            .setConfirmCallback {
                dialog.dismiss()
                retry()
            }
        showCenterPopup(ctx, dialog)
    }

    private fun showCenterPopup(ctx: Context, dialog: CvCommonCenterPopupView) {
        // Back press and outside touches are disabled, so the dialog closes only through its
        // buttons.
        CvPopup.with(ctx).config(
            PopupOptions().hasStatusBar(false).hasNavigationBar(false).dismissOnBackPressed(false).dismissOnTouchOutside(false)
        ).asCustom(dialog).show()
    }

    // 暂停工具里正在播放的录音
    fun pauseRecordAudio() {
        pythonToolsHelper?.pauseRecordAudio()
    }

    fun resetEditorStatus(call: (Boolean) -> Unit) {
        pythonToolsHelper?.resetEditorStatus(call)
    }

    val topQuitMenu: PythonQuitTopPopupView by lazy {
        // requireContext throws if the menu is first read while detached. Redo shows only outside
        // the local editor, and the local flag and engineer-course support come from the open
        // hooks, so overrides count when the menu is built.
        PythonQuitTopPopupView(
            requireContext(),
            isLocalModel = isLocalPython(),
            showPhotoCodeEnter = false,
            showSetting = true,
            isSupportEngineerCourse = supportEngineerCourse(),
            showRedo = !isLocalPython(),
            callback = TopQuitMenuCallback(this),
        )
    }

    fun setTopMenuAssistVisible(visible: Boolean) {
        topQuitMenu.setBcmChangeAssistVisible(if (visible) View.VISIBLE else View.GONE)
    }

    fun setTopMenuAssistText(text: String) {
        topQuitMenu.setBcmChangeAssistTest(text)
    }

    /** 退出：保存后关闭，失败时可重试 */
    open fun clickQuite() {
        // On failure, ClickQuiteAction is the retry handed to the save-error dialog.
        showLoading(R.string.main_saving)
        toolsSave {
            hideLoading()
            if (it != null) activity?.finish() else showSaveErrorDialog(ClickQuiteAction(this))
        }
    }

    open fun clickSubmit() {}

    open fun clickRedo() {}

    /**
     * Share saves first because the share callback takes the saved result; a null result or a
     * missing share view ends with an error toast.
     */
    open fun clickShare() {
        showLoading(R.string.main_saving)
        toolsSave { result ->
            hideLoading()
            val ctx = context ?: return@toolsSave
            val shareView = bcmShareView
            if (result == null || shareView == null) {
                toastError(R.string.bcm_share_failure)
                return@toolsSave
            }
            // Sized with the screen height as its width and the screen width as its height, and it
            // cannot be closed by back press or outside touch.
            XPopup.Builder(ctx)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupWidth(ScreenUtils.getScreenHeight())
                .popupHeight(ScreenUtils.getScreenWidth())
                .popupAnimation(PopupAnimation.NoAnimation)
                .setPopupCallback(ShareCallback(result))
                .asCustom(shareView)
                .show()
        }
    }

    /**
     * Built on first use; if the context is null then, lazy keeps that null and every later share
     * shows the failure toast.
     */
    val bcmShareView: BcmSharePopupView? by lazy { context?.let { BcmSharePopupView(it, BcmShareListener(this)) } }

    /** 复制作品分享链接 */
    fun doCopyLink() {
        // Only a workId that parses as a Long goes on, sent unchanged as a string: "42" passes,
        // while null or "abc" returns without a request.
        val id = workId?.takeIf { it.toLongOrNull() != null } ?: return
        viewmodel?.obtainCopyLink(id, CopyLinkResultHandler(this))
    }

    fun showPySettingPopup() {
        val ctx = context ?: return
        // The settings bean is created once and kept on the view model, so each later popup edits
        // the same object.
        val setting = viewmodel?.pySetting ?: PySettingBean().also { viewmodel?.pySetting = it }
        val keyboardCallback = object : PyKeyboardSelectedCallback {
            override fun onSelectedKeyboardType(keyboardType: String) {
                pythonToolsHelper?.setKeyboardType(keyboardType, KeyboardTypeCallback(this@PythonFragment, keyboardType))
            }
        }
        XPopup.Builder(ctx)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .setPopupCallback(PySettingPopupCallback(this))
            .asCustom(PythonSettingPopupView(ctx, setting, PySettingListener(this), keyboardCallback))
            .show()
    }

    private fun addScreenRecordView() {
        val root = pythonRoot ?: return
        val act = activity ?: return
        try {
            loadTransitionPageView = LoadTransitionPageView(act).apply {
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                val config = arguments?.getSerializable("loading_config") as? LoadingConfig
                // With a loading_config, its voice and text are used and the page is removed from
                // the callback passed with them; otherwise the default guide plays and the page is
                // removed after 5000 ms.
                if (config != null) {
                    setLoadTipsVoice(config.loadingVoice, config.loadingText) { removeTransitionPage() }
                } else {
                    setLoadTipsVoice(R.raw.screen_record_guide, string(R.string.sr_first_step), string(R.string.sr_second_step))
                    postDelayed({ removeTransitionPage() }, 5000)
                }
            }
            root.addView(loadTransitionPageView)
            screenRecordViewManager = ScreenRecordViewManager(
                root, act, act.getSystemService(Context.CAMERA_SERVICE) as CameraManager,
            )
            screenRecordViewManager?.hideSrQuitView()
        } catch (t: Throwable) {
            // Any failure here is logged and swallowed: the editor keeps working, and
            // screenRecordViewManager may stay null or keep an earlier fragment's value.
            com.melberix.lunar.componentbase.log.MLog.d("PythonFragment", "添加录屏 view 失败")
        }
    }

    private fun removeTransitionPage() {
        // Releases the page before removing it and clearing the field, then shows the recording
        // controller with ReturnRecordAction.
        loadTransitionPageView?.release()
        pythonRoot?.removeView(loadTransitionPageView)
        loadTransitionPageView = null
        screenRecordViewManager?.showScreenRecordController(ReturnRecordAction(this))
        screenRecordViewManager?.hideSrQuitView()
    }

    override fun onResume() {
        super.onResume()
        pythonToolsHelper?.onResume()
    }

    override fun onPause() {
        super.onPause()
        pythonToolsHelper?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The keyboard manager is released on every destroy, but only a screen-record fragment
        // tears down the shared screen recorder, so a normal editor leaves it alone.
        bluetoothKeyBoardManager?.release()
        if (isScreenRecord()) {
            screenRecordViewManager?.onDestroy()
            screenRecordViewManager = null
        }
    }
}

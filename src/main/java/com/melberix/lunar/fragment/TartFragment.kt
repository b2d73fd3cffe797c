/*
 * Hosts a web-based C++ editor inside a fragment, driving the shared CppToolsHelper object to
 * load, save, share and reload works. A caller fills the work fields with setCppWorkInfo, may set
 * sidebar buttons and listeners, then calls loadCppTools; the load callback hides the loading
 * views, reports to the CppToolListener and may configure the editor's left bar. A lazily built
 * top menu routes quit, submit, share and redo to overridable click methods, and quitting saves
 * before finishing the activity. Sharing saves the work, enables sharing on the server and opens a
 * share popup whose copy-link action fetches a share URL, shortens it and copies it to the
 * clipboard.
 */
package com.melberix.lunar.fragment

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melberix.lunar.bean.CppShareReqBean
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.coursemodule.utils.ButtonCallback
import com.melberix.lunar.coursemodule.utils.CppGuideHelperBuilder
import com.melberix.lunar.coursemodule.utils.ToolsCallback
import com.melberix.lunar.coursemodule.utils.cpp.CppToolsHelper
import com.melberix.lunar.data.ShortLink
import com.melberix.lunar.databinding.FragmentTartBinding
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.ShortLinkUtil
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.KnSharePopupView
import com.melberix.lunar.view.PythonQuitTopPopupView
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.constant.ErrorLoadModel
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import com.prinetia.xzz.http.RetrofitManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import okhttp3.internal.toLongOrDefault

open class TartFragment : BaseFragment2() {
    companion object {
        /**
         * Null strings are left out of the Bundle, so a later getString for that key returns null,
         * while enableSafeArea is always stored. In this class only "workName" is read back from
         * the arguments, so the fields that loadCppTools uses still have to be set through
         * setCppWorkInfo.
         */
        fun newInstance(
            workId: String?,
            workName: String?,
            workUrl: String?,
            courseUrl: String?,
            enableSafeArea: Boolean,
        ): TartFragment {
            val args = Bundle().apply {
                if (workId != null) {
                    putString("workId", workId)
                }
                if (workName != null) {
                    putString("workName", workName)
                }
                if (workUrl != null) {
                    putString("workUrl", workUrl)
                }
                if (courseUrl != null) {
                    putString("courseUrl", courseUrl)
                }
                putBoolean("enableSafeArea", enableSafeArea)
            }
            val fragment = TartFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initView and null before that; every access goes through safe calls, so calls
     * made before the view exists do nothing.
     */
    var binding: FragmentTartBinding? = null
        private set

    // ===== workInfo =====
    var workId: String? = null
    private var workUrl: String? = null
    private var courseUrl: String? = null

    /**
     * Receives the load success, load failure and session events forwarded from the ToolsCallback
     * built in loadCppTools.
     */
    private var cppToolsListener: CppToolListener? = null

    /**
     * While true, the menu's submit and redo actions show a too-quick toast and leave the menu
     * open; subclasses set it, and onStop clears it.
     */
    protected var isStudyPartnerChecking = false

    // 左侧按钮控制
    private var hasExit: Boolean = true // 退出
    private var hasReturn: Boolean = false // 编辑
    var hasComplete: Boolean = false // 完成
    var hasViewBack: Boolean = false // 提交返回
    var hasTips: Boolean = false // 任务提示

    /**
     * Run by the loading view's retry button; the fragment does not reload by itself, so retry
     * does nothing until setRetryCallback is called.
     */
    private var retryCallback: (() -> Unit)? = null
    private var shareUrl: String? = null

    /**
     * Keeps the guide overlay to at most one showing; this class sets it to true and never resets
     * it.
     */
    var isShowGuideView = false

    // C++引导窗口是否全部走完
    open fun onAllGuidesFinished() {}

    /** 是否支持工程化课程编辑 */
    open fun supportEngineerCourse(): Boolean {
        // Read only once, when topQuitMenu is first built, to decide whether the assist button is
        // shown.
        return false
    }

    /** 是否是本地保存的作品 */
    open fun isLocalCpp(): Boolean {
        // Read once, when topQuitMenu is first built, as its isLocalModel value; later changes in
        // what this returns do not reach the menu.
        return true
    }

    override fun contentViewId(): Int {
        return R.layout.fragment_tart
    }

    override fun initView(view: View?) {
        super.initView(view)
        binding = view?.let { FragmentTartBinding.bind(it) }
        binding?.run {
            // Reading topQuitMenu here forces its lazy creation, so the menu is built at view
            // creation and laid over the whole root layout.
            cppRoot.addView(
                topQuitMenu,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
            )
        }
    }

    override fun initData() {
        // CppToolsHelper is a single shared object that observes this fragment's lifecycle;
        // onDestroy also calls its destroy, which does not run when only the view goes away.
        lifecycle.addObserver(CppToolsHelper)
        initLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        CppToolsHelper.destroy()
    }

    /**
     * Registers the load callbacks, shows the loading indicator, lets subclasses act in
     * beforeLoadWork, then starts the load. A positive numeric workId wins: "42" loads by id,
     * while null, "0", "-5" or "abc" (toLongOrDefault gives 0) fall back to loading by workUrl and
     * courseUrl.
     */
    fun loadCppTools(context: Context) {
        CppToolsHelper.init(
            context,
            binding?.cppWebview,
            true,
            object : ToolsCallback {
                override fun loadSuccess() {
                    // Set only by setSidebarButtons; if that was called before the load finished,
                    // the left bar is configured here, and if called afterwards it configures the
                    // bar itself.
                    if (needInitLeftBar) {
                        initLeftBarView(hasReturn)
                    }

                    cppToolsListener?.onCppLoadFinish(binding?.cppWebview)
                    hideLoading()
                    // Also stops and hides vLoading, which showError makes visible, so a
                    // successful retry clears an earlier error screen.
                    hideToolLoading()
                }

                override fun loadFail(errorCode: Int, message: String) {
                    showError(errorCode)
                    cppToolsListener?.onCppLoadFailed(errorCode, message)
                    // vLoading stays visible with the error, keeping its back and retry buttons
                    // available.
                    hideLoading()
                }

                override fun sessionEvent(toolsEvent: ToolsEvent) {
                    cppToolsListener?.onCppSessionEvent(toolsEvent)
                }

                override fun changeOrientation(isLandScape: Boolean) {
                    changeActivityOrientation(isLandScape)
                }
            },
        )
        showLoading()
        beforeLoadWork()
        // 作品ID的优先级最高
        val workId = this.workId
        if (workId != null && workId.toLongOrDefault(0) > 0) {
            CppToolsHelper.loadWork(workId)
        } else {
            CppToolsHelper.loadWork(workUrl = workUrl, courseUrl = courseUrl)
        }
    }

    // 初始化加载状态
    private fun initLoading() {
        // Back finishes the host activity; retry only invokes the stored retryCallback.
        binding?.vLoading?.run {
            setButtonsOnClickListener(
                object : LoadingFullScreenPop.ButtonOnClickListener {
                    override fun onBack() {
                        activity?.finish()
                    }

                    override fun onRetry() {
                        retryCallback?.invoke()
                    }
                },
            )
        }
    }

    fun showLoading(loadText: String? = null) {
        // Posts to the UI thread through the activity, so this can be called from background
        // callbacks; with no activity attached nothing happens.
        activity?.runOnUiThread {
            // Without a text the default loading string is shown; clickShare and clickQuit pass
            // the saving string instead.
            binding?.loading?.setText(cn.melberix.cv.imview.R.id.ftv_tip, loadText ?: getString(R.string.cs_loading))
            binding?.loading?.showLoading()
        }
    }

    fun hideLoading() {
        activity?.runOnUiThread {
            binding?.loading?.hide()
        }
    }

    private fun hideToolLoading() {
        binding?.vLoading?.stopAnim()
        binding?.vLoading?.visibility = View.GONE
    }

    private fun showError(errorCode: Int) {
        val error = kotlin.run {
            // This one code gets a locally built ErrorLoadModel with a fixed message and false as
            // its third value; every other code is looked up through CMTStatus.getLoadErrorStr.
            if (errorCode == 31613) {
                ErrorLoadModel(errorCode, "登录态失效，请退出后重新打开编辑器", false)
            } else {
                CMTStatus.getLoadErrorStr(errorCode)
            }
        }
        binding?.vLoading?.visibility = View.VISIBLE
        binding?.vLoading?.showError(error)
    }

    /** 修改页面方向 */
    private fun changeActivityOrientation(isLandScape: Boolean) {
        // Called when the editor asks for a rotation: true forces landscape, false forces
        // portrait, and a detached fragment changes nothing.
        activity?.requestedOrientation =
            if (isLandScape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    open fun beforeLoadWork() {}

    /**
     * Both callers pass hasReturn as isRecordModel, so when the edit button is enabled the guide
     * event is ignored.
     */
    private fun initLeftBarView(isRecordModel: Boolean) {
        // Sends the five button flags to the editor; the handler reacts only to event type 0 and
        // ignores its second argument.
        CppToolsHelper.setLeftBar(hasExit, hasReturn, hasComplete, hasViewBack, hasTips) { eventType, _ ->
            when (eventType) {
                0 -> {
                    if (isRecordModel) {
                        return@setLeftBar
                    }
                    if (isShowGuideView) {
                        return@setLeftBar
                    }
                    // Set before the overlay is built, so a repeated event 0 cannot stack a second
                    // guide; if cppRoot is null the flag is still set and no guide appears.
                    isShowGuideView = true
                    binding?.cppRoot?.let { root ->
                        CppGuideHelperBuilder(activity)
                            .setOverlayView(root)
                            .hasComplete(hasComplete)
                            .hasViewBack(hasViewBack)
                            .hasTaskTip(hasTips)
                            .onAllFinished {
                                // Hands completion of the whole guide sequence to the overridable
                                // onAllGuidesFinished.
                                onAllGuidesFinished()
                            }
                            .show()
                    }
                }
                else -> {}
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Lets submit and redo work again once the screen comes back after a stop.
        isStudyPartnerChecking = false
    }

    /**
     * loadCppTools reads these when it runs, so set them before calling it; workId is also read by
     * the copy-link action and is overwritten by clickShare.
     */
    fun setCppWorkInfo(workId: String?, workUrl: String?, courseUrl: String?) {
        this.workId = workId
        this.workUrl = workUrl
        this.courseUrl = courseUrl
    }

    /**
     * Flags left out default to false here, unlike the field defaults where exit starts as true.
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
        // Marks the configuration as pending so loadSuccess applies it; when the editor has
        // already loaded, it is applied at once below.
        needInitLeftBar = true
        if (CppToolsHelper.isLoadComplete) {
            initLeftBarView(hasReturn)
        }
    }

    private var needInitLeftBar = false

    fun setRetryCallback(callback: () -> Unit) {
        this.retryCallback = callback
    }

    // 设置网页按钮监听
    fun setButtonCallback(callback: ButtonCallback) {
        CppToolsHelper.setButtonCallback(callback)
    }

    open fun clickSubmit() {
    }

    // 保存作品
    fun saveCppToolWork(workName: String?, callback: ((result: SaveWorkResult?) -> Unit)?) {
        // Delegates to CppToolsHelper; the result may be null and is handed unchanged to the
        // callback when one is given.
        CppToolsHelper.saveWork(workName) { result ->
            callback?.invoke(result)
        }
    }

    // 保存并分享作品
    fun shareCppToolWork(workName: String?, callback: ((result: SaveWorkResult?) -> Unit)?) {
        // Saves through shareWork instead of saveWork; clickShare relies on the result's work_id
        // and work_url.
        CppToolsHelper.shareWork(workName) {
            callback?.invoke(it)
        }
    }

    // 重做作品
    open fun clickRedo() {
    }

    // 重置C++作品
    fun resetCppWork(workName: String?, loadCallback: (isSuccess: Boolean) -> Unit) {
        // Reloads the current work under the given name and reports only whether that succeeded.
        CppToolsHelper.reloadWork(workName) { isSuccess ->
            loadCallback.invoke(isSuccess)
        }
    }

    // 设置C++监听器
    fun setCppToolListener(cppToolsListener: CppToolListener) {
        this.cppToolsListener = cppToolsListener
    }

    // 显示顶部菜单栏
    fun showTopMenu() {
        // Does nothing when the menu could not be built for lack of a context.
        topQuitMenu?.show()
    }

    /**
     * Kotlin's lazy keeps its first result, so if no context existed on first access the menu
     * stays null for the fragment's life.
     */
    val topQuitMenu: PythonQuitTopPopupView? by lazy {
        context?.let {
            PythonQuitTopPopupView(
                it,
                // the submit entry shows when the work is not local; share always shows
                isLocalModel = isLocalCpp(),
                showSetting = false,
                showAssistButton = supportEngineerCourse(),
                showRedo = false,
                callback = object : PythonQuitTopPopupView.BcmQuitCallback {
                    override fun bcmChangeAssistVisible(tvAssistance: TextView) {
                        // nothing
                    }

                    override fun bcmFeedback(view: View) {
                        // nothing
                    }

                    // Each menu action dismisses the menu first and then runs the overridable
                    // action; any Throwable from either step is caught and dropped without a
                    // message.
                    override fun bcmQuit(view: View) {
                        try {
                            topQuitMenu?.dismiss()
                            clickQuit()
                        } catch (_: Throwable) {
                        }
                    }

                    override fun bcmQuitSubmit(view: View) {
                        if (isStudyPartnerChecking) {
                            toastError(R.string.operation_is_too_quick)
                            return
                        }
                        try {
                            topQuitMenu?.dismiss()
                            clickSubmit()
                        } catch (_: Throwable) {
                        }
                    }

                    override fun bcmQuitShare(view: View) {
                        try {
                            topQuitMenu?.dismiss()
                            clickShare()
                        } catch (_: Throwable) {
                        }
                    }

                    override fun bcmQuitRedo(view: View) {
                        if (isStudyPartnerChecking) {
                            toastError(R.string.operation_is_too_quick)
                            return
                        }
                        try {
                            topQuitMenu?.dismiss()
                            clickRedo()
                        } catch (_: Throwable) {
                        }
                    }

                    override fun onClickSetting(view: View) {
                        // nothing
                    }
                },
            )
        }
    }

    /**
     * Shows the saving indicator, saves and shares through the editor, then, given a result and a
     * context, stores the returned id and URL, asks the server to enable sharing and opens the
     * share popup.
     */
    open fun clickShare() {
        showLoading(getString(R.string.main_saving))
        shareCppToolWork(arguments?.getString("workName")) {
            hideLoading()
            // A null result ends the flow with only the loading indicator hidden.
            it ?: return@shareCppToolWork
            context ?: return@shareCppToolWork
            this.workId = it.work_id
            this.shareUrl = it.work_url
            // A work_id of "123" becomes 123L; a non-numeric or null id ends the flow after the
            // fields were updated, so no popup appears.
            val workIdLong = runCatching { workId?.toLong() }.getOrNull()
            workIdLong ?: return@shareCppToolWork
            // Called without a callback, so the popup opens whether or not the server call
            // succeeds.
            enableWorkShare(workIdLong)
            XPopup.Builder(context)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupWidth(ScreenUtils.getScreenHeight())
                .popupHeight(ScreenUtils.getScreenWidth())
                .popupAnimation(PopupAnimation.NoAnimation)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onShow(popupView: BasePopupView?) {
                        // The popup is knSharePopupView, attached through asCustom below; a null
                        // view ends the callback.
                        val knSharePop: KnSharePopupView = popupView as KnSharePopupView? ?: return
                        // Here it is still the SaveWorkResult from the share callback, so the QR
                        // code uses the saved work's id, URL and name; the cached avatar may be
                        // null.
                        knSharePop.showCopyLink().updateUserAvatar(MelbeRixHelper.getCachedUserInfo()?.avatar_url)
                            .generateCppQrCode(it.work_id, it.work_url.toString(), it.work_name) {}
                    }
                })
                .asCustom(knSharePopupView)
                .show()
        }
    }

    /**
     * Saves under the argument workName and finishes the activity when the save callback fires,
     * whatever the result, a null one included.
     */
    open fun clickQuit() {
        showLoading(getString(R.string.main_saving))
        saveCppToolWork(arguments?.getString("workName")) {
            hideLoading()
            activity?.finish()
        }
    }

    /**
     * Built once on first use; its copy-link action reads the workId field at click time, which
     * clickShare has just updated.
     */
    val knSharePopupView: KnSharePopupView? by lazy {
        context?.let {
            KnSharePopupView(
                it,
                object : KnSharePopupView.KnShareCallback {
                    override fun checkPermission(platForm: Int) {
                        // Continues the chosen platform action with an empty completion block;
                        // this callback requests nothing itself.
                        knSharePopupView?.continueExecute(platForm) {
                            // nothing
                        }
                    }

                    override fun onFail() {
                        toastError(string(R.string.bcm_share_failure))
                    }

                    override fun onCopyLink() {
                        getWorkShareInfo(workId)
                    }

                    override fun onSuccess() {
                        // nothing
                    }

                    override fun onCancel() {
                        // nothing
                    }
                },
            )
        }
    }

    /**
     * Requests the work's share URL, turns it into a short link and copies that to the clipboard.
     * A null workId is sent as an empty string, and the four "0" values and "cpp" are passed as
     * fixed arguments.
     */
    fun getWorkShareInfo(workId: String?) {
        val data = CreateData().apply {
            workType = 1006
        }

        // The request runs on the io scheduler and results arrive on the main thread, so the
        // subscriber can use the context and show toasts.
        val observable = RetrofitManager.get().create(CommonService::class.java)
            .obtainWorkShareUrl("0", "0", "0", "0", workId.orEmpty(), "cpp")
            .compose(bindRxLifeCycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        observable
            .flatMap {
                val shareUrl = it.body()?.shareUrl
                // A missing or empty URL throws inside flatMap, which Rx turns into an error
                // signal passed on to the subscriber instead of reaching the short-link step.
                if (shareUrl.isNullOrEmpty()) {
                    throw Exception("获取分享链接失败")
                }
                ShortLinkUtil.convertToShortLink(shareUrl, "1")
            }
            .subscribe(
                object : CommonSubcriber<ShortLink>() {
                    override fun onSuccess(data: ShortLink) {
                        // The response may arrive after the fragment is detached; then nothing is
                        // copied and no toast is shown.
                        if (context != null) {
                            putTextIntoClip(context, data.shortUrl)
                            toastSuccess("复制成功")
                        }
                    }

                    // Server failures and network errors give the same copy-failure toast.
                    override fun onFailure(code: String, message: String) {
                        toastError(R.string.copy_link_failure)
                    }

                    override fun onNetError(code: String, message: String) {
                        toastError(R.string.copy_link_failure)
                    }
                },
            )
    }

    /**
     * Created once and reused for every enable-share request; getWorkShareInfo creates its own
     * service instance instead.
     */
    private val mCommonService: CommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }

    /**
     * The optional callback receives true on success and false on either failure path; with no
     * callback the outcome is ignored.
     */
    private fun enableWorkShare(workId: Long?, function: ((success: Boolean) -> Unit)? = null) {
        // Always asks for the copy-link option to be enabled along with the work id.
        val bean = CppShareReqBean(workId = workId, isCopyLink = true)
        mCommonService.enableCppWorkShare(bean)
            .compose(bindRxLifeCycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : CommonSubcriber<ResponseBody>() {
                    override fun onSuccess(data: ResponseBody) {
                        function?.invoke(true)
                    }

                    override fun onFailure(code: String, message: String) {
                        function?.invoke(false)
                    }

                    override fun onNetError(code: String, message: String) {
                        function?.invoke(false)
                    }
                },
            )
    }
}

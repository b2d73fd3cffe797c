/*
 * Hosts a full-screen web-based creation tool inside a fragment and drives it through a
 * CMToolsManager. A companion factory puts one work source into the arguments, along with the tool
 * type, mode, orientation and publish flag. These are a work id, file url, course url, template
 * id, miao code or test url. In onViewCreated, loadCMTools reads these arguments, builds the
 * manager around the ToolsWebView and chooses one load call. The manager reports load and session
 * events back through the listener callbacks, which close the loading popup, show an error with
 * retry, or open the quit popup. Exiting goes through closePage, the quit popup and onQuite, and
 * ends in a save that finishes the activity, while publishing saves and keeps the page open.
 */
package com.melberix.toolssdk.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import com.melberix.toolssdk.activity.CreateBcmActivity
import com.melberix.toolssdk.constant.CMTStatus
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.manager.StageType
import com.melberix.toolssdk.model.dsbridge.DeviceOption
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.SaveResult
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.model.pickcat.PickCatQuitPopConfig
import com.melberix.toolssdk.utils.CTWorkUtils
import com.melberix.toolssdk.utils.NekoPostMessageManager
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.CMToolsOrientationChangeListener
import com.melberix.toolssdk.view.ToolsWebView
import com.melberix.toolssdk.view.dialog.BcmStateChangeTipsPop
import com.melberix.toolssdk.view.dialog.CreateBcmPageQuitePop
import com.melberix.toolssdk.view.dialog.LoadingDialog
import com.melberix.toolssdk.view.dialog.PickCatQuitPop
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Many members are open hooks, such as the load methods, onWorkSaved, onPublishSaved and
 * initTestConfig, so a subclass can change loading, saving and exit without rewriting the flow.
 */
open class CreateBcmFragment : Fragment(), CMToolSessionListener,
    CMToolsOrientationChangeListener {
    /**
     * Assigned in onCreateView and passed to the manager builder, so loadCMTools has to run after
     * the view exists, which onViewCreated ensures.
     */
    private var webView: ToolsWebView? = null

    /**
     * Null until loadCMTools runs with a context, and every use goes through ?. so calls made
     * before that are silent no-ops.
     */
    private var cmToolsManager: CMToolsManager? = null

    /**
     * Default used only when the arguments carry no "ToolsData" string; loadCMTools overwrites it
     * before building ToolsData.
     */
    private var toolType = "KN"


    /**
     * Replaced by the "ToolMode" argument when present and then passed into ToolsData.
     */
    private var toolMode = "normal"

    // 作品是否发布
    var published: Boolean? = null
        private set

    // 是否显示发布
    private var showPublishButton = false

    /**
     * Constant true, so closePage takes the popup branch.
     */
    private val isShowTopPopupWindow = true

    /**
     * Full-screen loading popup built once by showLoadingDialog and reused; load errors are shown
     * in it too, with back and retry buttons.
     */
    private var basePopupView: LoadingFullScreenPop? = null
    /**
     * Rebuilt on each save by showSavingDialog so that only one saving dialog is on screen at a
     * time.
     */
    private var savingDialog: LoadingDialog? = null
    /**
     * Kept so that getBcmChangeState does not stack a second change dialog while one is already
     * showing.
     */
    private var bcmStateChangePop: BasePopupView? = null

    /**
     * Result of showTopPopupWindow; closePage checks it to avoid opening the quit popup twice, and
     * the quit and publish callbacks dismiss it.
     */
    private var topPopupWindow: BasePopupView? = null

    // if (isShowTopPopupWindow) 退出对应的弹框
    private var quitePop: CreateBcmPageQuitePop? = null

    /**
     * All factories store the same keys apart from the one naming the work source: the tool type
     * under "ToolsData", the mode under "ToolMode" and the publish flag, which are the exact keys
     * loadCMTools reads.
     */
    companion object {
        fun get(
            workId: Long,
            isLandscape: Boolean?,
            toolType: String,
            toolMode: String,
            showPublishButton: Boolean
        ): CreateBcmFragment {
            return CreateBcmFragment().apply {
                val bundle = Bundle()
                bundle.apply {
                    putLong("workId", workId)
                    putString("ToolsData", toolType)
                    putString("ToolMode", toolMode)
                    // The flag is stored only when non-null; when it is missing, Bundle.getBoolean
                    // in loadCMTools returns false, so null and false load the same way.
                    isLandscape?.apply {
                        putBoolean("isLandscape", isLandscape)
                    }
                    putBoolean("showPublishButton", showPublishButton)
                }
                arguments = bundle
            }
        }

        fun get(
            workUrl: String,
            isLandscape: Boolean?,
            toolType: String,
            toolMode: String,
            showPublishButton: Boolean
        ): CreateBcmFragment {
            return CreateBcmFragment().apply {
                val bundle = Bundle()
                bundle.apply {
                    putString("workUrl", workUrl)
                    putString("ToolsData", toolType)
                    putString("ToolMode", toolMode)
                    isLandscape?.apply {
                        putBoolean("isLandscape", isLandscape)
                    }
                    putBoolean("showPublishButton", showPublishButton)
                }
                arguments = bundle
            }
        }

        fun getCourse(
            courseUrl: String,
            isLandscape: Boolean?,
            toolType: String,
            toolMode: String,
            showPublishButton: Boolean
        ): CreateBcmFragment {
            return CreateBcmFragment().apply {
                val bundle = Bundle()
                bundle.apply {
                    putString("workCourse", courseUrl)
                    putString("ToolsData", toolType)
                    putString("ToolMode", toolMode)
                    isLandscape?.apply {
                        putBoolean("isLandscape", isLandscape)
                    }
                    putBoolean("showPublishButton", showPublishButton)
                }
                arguments = bundle
            }
        }

        /**
         * This bundle has no "workId", so it reads back as -1, and with no url or course that is
         * what sends loadCMTools to loadTemplatePage.
         */
        fun getTemplate(
            templateId: String,
            isLandscape: Boolean?,
            toolType: String,
            toolMode: String,
            showPublishButton: Boolean
        ): CreateBcmFragment {
            return CreateBcmFragment().apply {
                val bundle = Bundle()
                bundle.apply {
                    putString("workTemplateId", templateId)
                    putString("ToolsData", toolType)
                    putString("ToolMode", toolMode)
                    isLandscape?.apply {
                        putBoolean("isLandscape", isLandscape)
                    }
                    putBoolean("showPublishButton", showPublishButton)
                }
                arguments = bundle
            }
        }

        /**
         * No template id is stored here, so loadCMTools enters its first branch, where the miao
         * code is checked before the test url and the create page.
         */
        fun getMiaoCode(
            miaoCode: String,
            isLandscape: Boolean?,
            toolType: String,
            toolMode: String,
            showPublishButton: Boolean
        ): CreateBcmFragment {
            return CreateBcmFragment().apply {
                val bundle = Bundle()
                bundle.apply {
                    putString("workNemoMiaoCode", miaoCode)
                    putString("ToolsData", toolType)
                    putString("ToolMode", toolMode)
                    isLandscape?.apply {
                        putBoolean("isLandscape", isLandscape)
                    }
                    putBoolean("showPublishButton", showPublishButton)
                }
                arguments = bundle
            }
        }


        fun getTestFullUrl(
            testFullUrl: String,
            isLandscape: Boolean?,
            toolType: String,
            toolMode: String,
            showPublishButton: Boolean
        ): CreateBcmFragment {
            return CreateBcmFragment().apply {
                val bundle = Bundle()
                bundle.apply {
                    // Uses the key constant from CreateBcmActivity, which loadCMTools reads with
                    // the same constant.
                    putString(CreateBcmActivity.WORK_TEST_FULL_URL, testFullUrl)
                    putString("ToolsData", toolType)
                    putString("ToolMode", toolMode)
                    isLandscape?.apply {
                        putBoolean("isLandscape", isLandscape)
                    }
                    putBoolean("showPublishButton", showPublishButton)
                }
                arguments = bundle
            }
        }


        /**
         * When non-null, it overrides the tool type taken from the arguments in loadCMTools.
         */
        private var testToolType: String? = null
    }

    // 全屏
    open fun fullScreen() {
        // Lays content out behind the status bar with a stable layout and hides the status bar;
        // onCreate calls it after hideBottomUIMenu, so these legacy flags are set on every API
        // level.
        val decorView: View? = activity?.window?.decorView
        decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * From API level R onward it hides the status and navigation bars through the insets
     * controller, and a swipe shows them for a short time. Below R it writes hide-navigation and
     * sticky-immersive flags into the window attributes instead. From P onward the content also
     * extends into the display cutout on the short edges. The attributes are written back at the
     * end so that the window applies the edited values.
     */
    open fun hideBottomUIMenu() {
        // 隐藏虚拟按键，并且全屏
        var decorView: View? = activity?.window?.decorView
        val layoutParams = activity?.window?.attributes
        val apiLevel = Build.VERSION.SDK_INT
        if (apiLevel >= Build.VERSION_CODES.R) {
            val controller = decorView?.let { ViewCompat.getWindowInsetsController(it) }
            controller?.apply {
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            layoutParams?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        // 内容延伸到刘海区域
        if (apiLevel >= Build.VERSION_CODES.P) {
            layoutParams?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        activity?.window?.attributes = layoutParams
    }

    /**
     * The window setup runs before the view exists. The back callback is tied to this fragment's
     * lifecycle and is created enabled, so it takes every back press while the fragment is
     * started: outside portrait it opens the exit flow, and in portrait the press does nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideBottomUIMenu()
        fullScreen()

        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (canShowExitPop()) {
                        closePage()
                    }
                }
            }
        )
    }

    // 竖屏时不展示退出弹框
    open fun canShowExitPop(): Boolean {
        // Any orientation other than portrait, including undefined, allows the exit popup.
        return resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(com.melberix.toolssdk.R.layout.toolsdk_fragment_create_bcm, null)
        // The only place webView is set; loadCMTools depends on it being assigned first.
        webView = view.findViewById(com.melberix.toolssdk.R.id.webView)
        return view
    }

    open fun initTestConfig() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before initTestConfig, so a subclass hook sees cmToolsManager already built
        // whenever a context was available.
        loadCMTools()
        initTestConfig()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Shows the loading popup, reads the arguments, builds a new manager and dispatches to one
     * load method. The loading popup's retry button calls it again.
     */
    open fun loadCMTools() {
        showLoadingDialog()
        // With arguments present but no "workId" the value is -1; with null arguments it is null,
        // and the check below treats null as different from -1.
        val workId = arguments?.getLong("workId", -1)
        val workUrl = arguments?.getString("workUrl", null)
        val workCourse = arguments?.getString("workCourse", null)
        val workTemplateId = arguments?.getString("workTemplateId", null)
        val workNemoMiaoCode = arguments?.getString("workNemoMiaoCode", null)
        val workTestFullUrl =
            arguments?.getString(CreateBcmActivity.WORK_TEST_FULL_URL, null)


        val toolsDataFromArg = arguments?.getString("ToolsData", toolType)
        toolType = toolsDataFromArg ?: toolType
        // The companion override beats the argument, which in turn beats the field default.
        toolType = testToolType ?: toolType


        val toolMode = arguments?.getString("ToolMode", toolMode)
        toolMode?.apply {
            this@CreateBcmFragment.toolMode = this
        }
        showPublishButton = arguments?.getBoolean("showPublishButton", false) ?: false

        val bundle = arguments
        // Bundle.getBoolean without a default returns false for a missing key, so this is null
        // only when the arguments are null.
        val typeLand = bundle?.getBoolean("isLandscape")
        val userData = CMToolsManager.userData
        // Without user data the tool gets user id -1 and an empty name, and the token stays null.
        val userId = userData?.userId ?: -1L
        val userName = userData?.username ?: ""
        // Without a context no manager is built and nothing is loaded.
        context?.let {
            cmToolsManager = CMToolsManager.Builder()
                .setContext(it)
                .setToolsWebView(webView)
                .setToolsData(
                    ToolsData(
                        toolType,
                        toolMode = this.toolMode
                    )
                )
                .setUserData(
                    UserData(
                        userData?.token,
                        userId =
                        userId,
                        username =
                        userName
                    )
                )
                .setSessionListener(this)
                .setOrientationListener(this)
                .setEnterFrom(CTWorkUtils.WORK_ENTER_FROM_FREE)
                .build()

            // Three traces. get(42L, …) gives workId 42, which enters the first branch with no
            // miao code or test url and so calls loadCreatePage. getTemplate("t1", …) gives workId
            // -1, url and course null and template id non-null, so it takes the else branch.
            // getMiaoCode has a null template id, so it enters the first branch and loads the miao
            // code.
            if (workId != -1L || workUrl != null || workCourse != null || workTemplateId == null) {
                if (workNemoMiaoCode != null) loadMiaoCodePage(workNemoMiaoCode, typeLand)
                else if (workTestFullUrl != null) loadTestFullUrl(workTestFullUrl, typeLand)
                else loadCreatePage(workId, workUrl, workCourse, typeLand)
            } else {
                loadTemplatePage(workTemplateId, typeLand)
            }
        }
    }

    open fun loadCreatePage(
        workId: Long?,
        workUrl: String?,
        workCourse: String?,
        typeLand: Boolean?
    ) {
        // A work id of -1 becomes null so that no id is sent, and 42 becomes "42". The stage type
        // is Landscape only when typeLand is true, otherwise null.
        cmToolsManager?.loadUrl(
            workId = if (workId == -1L) null else workId.toString(),
            fileUrl = workUrl,
            courseUrl = workCourse,
            stageType = if (typeLand == true) StageType.Landscape else null
        )
    }


    open fun loadTemplatePage(templateId: String, typeLand: Boolean?) {
        cmToolsManager?.loadTemplateWork(
            sampleId = templateId
        )
    }

    open fun loadMiaoCodePage(miaoCode: String, typeLand: Boolean?) {
        cmToolsManager?.loadMiaoCodeWork(
            miaoCode = miaoCode
        )
    }


    open fun loadTestFullUrl(testFullUrl: String, typeLand: Boolean?) {
        cmToolsManager?.loadTestFullUrl(
            url = testFullUrl
        )
    }

    /**
     * The save and exit buttons are always on, the publish button follows the argument, and a null
     * published counts as false.
     */
    open fun getPickCatQuitPopConfig(): PickCatQuitPopConfig {
        return PickCatQuitPopConfig(
            showPublishButton = showPublishButton,
            published = published ?: false,
            showSaveBtn = true,
            showExitBtn = true
        )
    }

    /**
     * Builds the quit popup and also records it in quitePop. The quit and publish callbacks
     * dismiss topPopupWindow after acting, while history backup and backpack leave it open.
     */
    open fun getTopPopup(context: Context): CreateBcmPageQuitePop {

        return PickCatQuitPop(
            context = context,
            pickCatConfig = getPickCatQuitPopConfig(),
            callBack = object : CreateBcmPageQuitePop.CallBack {
                override fun openHistoryBackupDialog(view: View) {
                    cmToolsManager?.openHistoryBackupDialog()
                }

                override fun backpack(view: View) {
                    cmToolsManager?.showBackPackPage()
                }

                override fun quite(view: View) {
                    onQuite()
                    topPopupWindow?.dismiss()
                }

                override fun publishWork(view: View) {
                    onPublishWork()
                    topPopupWindow?.dismiss()
                }
            }
        ).also {
            quitePop = it
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so that pickers opened by the tool receive them.
        cmToolsManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Resume, pause and stop are forwarded so the tool follows the fragment's lifecycle;
        // onStop forwards before calling super.
        cmToolsManager?.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onStop() {
        cmToolsManager?.onStop()
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        cmToolsManager?.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onDestroy() {
        // The manager is destroyed and the loading popup dismissed before super.onDestroy.
        cmToolsManager?.destroy()
        dismissLoadDialog()
        super.onDestroy()
    }

    override fun toolLoadDidStart() {

    }

    override fun toolLoadDidFinish() {
        // Closing the loading popup is the only reaction to a finished load.
        dismissLoadDialog()
    }

    override fun toolLoadDidFail(toolsError: IResult<ToolsError>, e: Exception?) {
        Log.e("TAG", "toolLoadDidFail: $toolsError")
        // The status is turned into text by CMTStatus and shown in the loading popup, whose retry
        // reloads; if that popup was never created, nothing is shown.
        showErrorLoad(toolsError.status)
    }

    override fun toolSessionEvent(arg: ToolsEvent) {
        Log.d("TAG", "toolSessionEvent: $arg")
        // Only an event whose value map has type "BUTTON" and button "EXIT" closes the page; any
        // other event is just logged.
        if (arg.value?.get("type") == "BUTTON" && arg.value?.get("button") == "EXIT") {
            closePage()
        }
    }

    private fun closePage() {
        context?.let {
            if (isShowTopPopupWindow) {
                // Opens the popup only when none is showing, so repeated back presses or EXIT
                // events do not stack popups.
                if (topPopupWindow?.isShow != true) topPopupWindow = showTopPopupWindow(it)
            } else saveWorkAndFinish()
        }
    }

    private fun showTopPopupWindow(context: Context): BasePopupView {
        // Tapping outside the popup or pressing back dismisses it.
        return XPopup.Builder(context)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .asCustom(
                getTopPopup(context)
            )
            .show()
    }

    // 执行保存
    private fun executeSave(fragment: CreateBcmFragment) {
        // Success and failure both dismiss the saving dialog, report to onWorkSaved with next set
        // to true, and finish the activity, so the page closes even when the save fails. The work
        // name passed is empty.
        fragment.showSavingDialog()
        fragment.cmToolsManager?.saveWork(
            workName = "",
            success = { result ->
                fragment.dismissSavingDialog()
                fragment.onWorkSaved(true, result, true)
                fragment.activity?.finish()
            },
            fail = { _, _ ->
                fragment.dismissSavingDialog()
                fragment.onWorkSaved(false, null, true)
                fragment.activity?.finish()
            }
        )
    }

    // 模板作品的保存，需要判断 userPermission 是否允许保存
    open fun saveWorkAndFinish() {
        // For a template work the manager is asked first. An explicit enable == false finishes
        // without saving, while a null permission or a null or true enable saves. Non-template
        // works save directly.
        if (isTemplateWork()) {
            cmToolsManager?.checkWorkSaveEnable { userPermission ->
                if (userPermission?.enable == false) {
                    activity?.finish()
                } else {
                    executeSave(this)
                }
            }
        } else {
            executeSave(this)
        }
    }

    /**
     * Hook called by executeSave: on failure success is false and saveResult is null, and next is
     * always true.
     */
    open fun onWorkSaved(
        success: Boolean,
        saveResult: SaveResult?,
        next: Boolean
    ) {
    }

    /**
     * Hook after a publish save; a null result means the save failed.
     */
    open fun onPublishSaved(listSaveResult: SaveResult?) {

    }

    /**
     * Saves without finishing, so the activity stays open for the publish step handled in
     * onPublishSaved.
     */
    private fun onPublishWork() {
        showSavingDialog()
        cmToolsManager?.saveWork(
            workName = "",
            success = { listSaveResult ->
                dismissSavingDialog()
                onPublishSaved(listSaveResult)
            },
            fail = { code, it ->
                dismissSavingDialog()
                onPublishSaved(null)
            }
        )
    }

    open fun showPublishTips(): Boolean {
        // Both conditions are needed: the publish button is shown and published is exactly true,
        // so a null published counts as not published.
        return showPublishButton && published == true
    }

    // 点击退出之后的处理，已发布时先检查作品状态是否有变化
    open fun onQuite() {
        // Published works first check for a state change; all others save and exit right away.
        if (showPublishTips()) {
            getBcmChangeState()
        } else saveWorkAndFinish()
    }

    // 作品状态有变化时需要提示用户
    open fun getBcmChangeState() {
        // If the web view reference is null or already cleared, nothing happens: no dialog, no
        // save and no exit.
        cmToolsManager?.toolsWebViewReference?.get()?.let { toolsWebView ->
            NekoPostMessageManager.getBcmChangeState(toolsWebView, {
                // Only changed == true shows the change dialog. False, null or the error callback
                // fall through to save and exit. The context check guards requireContext, which
                // throws once the fragment is detached.
                if (it?.changed == true) {
                    if (bcmStateChangePop?.isShow != true && context != null) bcmStateChangePop =
                        showBcmStateChangeDialog(requireContext())
                } else {
                    saveWorkAndFinish()
                }
            }, { _, _ ->
                saveWorkAndFinish()
            })
        }
    }

    open fun isTemplateWork(): Boolean {
        val workTemplateId = arguments?.getString("workTemplateId", null)
        // A null or empty id means not a template; for example "" gives false and "t1" gives true.
        return workTemplateId.isNullOrEmpty().not()
    }

    /**
     * The save button runs saveWorkAndFinish, which exits, and the publish button runs
     * onPublishWork, which keeps the page open. Both dismiss through bcmStateChangePop, which the
     * caller assigns from this return value.
     */
    open fun showBcmStateChangeDialog(context: Context): BasePopupView {
        // region 退出提示框，和 getTopPopup 弹框的区别是，该弹框存在保存作品和发布作品
        return XPopup.Builder(context)
            .dismissOnTouchOutside(true)
            .dismissOnBackPressed(true)
            .asCustom(
                BcmStateChangeTipsPop(
                    context,
                    {
                        saveWorkAndFinish()
                        bcmStateChangePop?.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    },
                    {
                        onPublishWork()
                        bcmStateChangePop?.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                )
            )
            .show()
        // endregion
    }

    open fun dismissLoadDialog() {
        // Dismisses the popup without clearing the field, so showLoadingDialog reuses the same
        // instance later.
        basePopupView?.dismiss()
    }

    private fun showErrorLoad(status: Int) {
        basePopupView?.showError(CMTStatus.getLoadErrorStr(status))

    }

    private fun showLoadingDialog() {
        context?.let {
            // Built only once, so a retry shows the same popup again and does not create a new
            // one.
            if (basePopupView == null)
                basePopupView = LoadingFullScreenPop.generateXPop(
                    it,
                    object : LoadingFullScreenPop.ButtonOnClickListener {
                        override fun onBack() {
                            activity?.finish()
                        }

                        override fun onRetry() {
                            loadCMTools()
                        }
                    }
                )
            basePopupView?.show()
        }
    }

    private fun showSavingDialog() {
        // If a saving dialog is still showing, it is dismissed and replaced, so a second save
        // never leaves an orphaned dialog.
        if (savingDialog?.isShowing == true) {
            dismissSavingDialog()
            savingDialog = null
        }
        // Stays null without a context, and then show is skipped.
        savingDialog = context?.let {
            LoadingDialog(it, "正在保存作品")
        }
        savingDialog?.show()
    }

    open fun dismissSavingDialog() {
        savingDialog?.dismiss()
    }

    override fun changeOrientation(deviceInfo: DeviceOption?) {
        deviceInfo?.let {
            // An orientation of 0 requests landscape and any other value requests portrait; a null
            // deviceInfo leaves the orientation unchanged.
            val screenOrientation = if (it.orientation == 0) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            activity?.requestedOrientation = screenOrientation
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only forwards the hidden state to the analytics tracker so that fragment visibility is
        // recorded.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)

    }


    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Forwards the visibility hint to the analytics tracker, matching the resume and pause
        // tracking.
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)

    }
}

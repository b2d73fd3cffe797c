/*
 * Hosts the robot programming editor on top of RobotBcmFragment and adds course handling to it.
 * After a work loads, course identifiers are read from the work's meta extras into a
 * CourseClassBean, and before each save they are written back so they stay in the saved file.
 * Saving goes through realSaveWorkAndPublish, which saves locally and, for course works or shares,
 * uploads the file and links the work to its course on the server. Quit, submit, share and redo
 * are driven by the top pop view, whose clicks arrive through BcmQuiteTopVM.popEvent. The
 * isSavingWork flag refuses overlapping saves, and isReLoading, set by doRedo, makes the next load
 * callback rewrite the meta from the current bean instead of rebuilding the bean.
 */
package com.melberix.lunar.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.CourseWorkState
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.LoadingConfig
import com.melberix.lunar.bean.robot.bean.ObtainRobot
import com.melberix.lunar.bean.robot.bean.ResponseRobotWorkItem
import com.melberix.lunar.bean.robot.bean.RobotCommitInfo
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.event.UploadPorgressEvent
import com.melberix.lunar.presenter.queryWorkStatus
import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.routerErrorToast
import com.melberix.lunar.sdk.screenrecorder.ScreenRecordViewManager
import com.melberix.lunar.ui.CreationPopHelper
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.RobotHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.goToLoginUi
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.BcmQuitTopPopupView
import com.melberix.lunar.view.LoadTransitionPageView
import com.melberix.lunar.view.ReactUploadDialog
import com.melberix.lunar.viewmodel.BcmQuiteTopVM
import com.melberix.lunarb2c.R
import com.dranorel.creativecenter.RobotBcmFragment
import com.dranorel.creativecenter.RobotCreativeCenterUtils
import com.melberix.creativecenter.bean.CreationMode
import com.dranorel.creativecenter.utils.bcm.RobotCreativeBcmHelper
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData
import com.dranorel.creativecenter.utils.bcm.listener.BcmDownloadCallBack
import com.dranorel.creativecenter.utils.bcm.listener.UploadCallBack
import com.melberix.creativestore.CreativeStoreConstants
import com.dranorel.creativestore.bean.RobotMetaVO
import com.dranorel.creativestore.bean.RobotWorksEvent
import com.dranorel.creativestore.bean.WebUserInfo
import com.dranorel.creativestore.jsbridge.bean.PluginJsBridgeBaseBean
import com.dranorel.creativestore.jsbridge.listener.PluginMsgResultListener
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.prinetia.xzz.utils.FileUtil
import com.prinetia.xzz.utils.ThreadPoolUtil
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe

/**
 * Open hooks such as createLeftTopView, shouldShowCourseTopPop, supportEngineerCourse,
 * handErrorByFather and realLoadBcmDone let subclasses change the UI and the course type; this
 * class returns the defaults.
 */
open class RobotFragment : RobotBcmFragment() {
    open fun createLeftTopView(): View? = null
    override fun needToInitBcm(): Boolean = false

    /**
     * When true, initTopPopView makes the redo and submit rows of the top pop visible.
     */
    open fun shouldShowCourseTopPop(): Boolean {
        return false
    }

    /**
     * Holds the course identifiers and work state of the current work. It is filled either from
     * the work's meta extras or from an EnterClassBean, written back into meta before saves, and
     * turned into a RobotCommitInfo for server calls. Fields start as empty strings, which fail
     * both isCourseProduct and isWorkIdUseful.
     */
    inner class CourseClassBean {
        var linkId: String? = ""
            private set
        private var termId: String? = ""
        private var stepId: String? = ""
        var courseId: String? = ""
            private set
        private var courseType: String? = ""
        private var packageId: String? = ""
        private var shareTitle: String? = ""
        private var shareDescription: String? = ""
        var workid: String? = ""
        var workName: String? = ""
        var workUrl: String? = ""
        private var workPreview: String? = ""
        private val appVersion: String? = "1.1.2-SNAPSHOT"
        private var bcmVersion: String? = ""
        var workState: String? = ""
            private set
        var presetBcmUrl: String? = ""
            private set

        /**
         * False for null, empty or the string "0", so a work without a real server id is treated
         * as not useful and loadBcmDone saves and publishes it silently first.
         */
        val isWorkIdUseful: Boolean
            get() = !TextUtils.isEmpty(workid) && workid != "0"

        /**
         * 检查meta中的数据是否组成了一个合法的课程参数
         */
        val isCourseProduct: Boolean
            get() = null != courseId
                    && !courseId!!.isBlank()
                    && null != linkId
                    && !linkId!!.isBlank()
                    && null != stepId
                    && 0 != stepId!!.length
                    && null != termId
                    && !termId!!.isBlank()

        /**
         * Reads each field from the meta extras map by key. A missing key, or a value that is not
         * a String, becomes null and overwrites the previous value. The work URL, preview and BCM
         * version come from the current meta VO rather than from the map.
         */
        fun copyFromMetaV0ExtraData(it: MutableMap<String, Any?>) {
            linkId = it["linkId"] as? String
            termId = it["termId"] as? String
            stepId = it["stepId"] as? String
            courseId = it["courseId"] as? String
            courseType = it["courseType"] as? String
            packageId = it["packageId"] as? String
            shareTitle = it["shareTitle"] as? String
            shareDescription = it["shareDescription"] as? String
            workid = it["workId"] as? String
            workName = it["workName"] as? String
            presetBcmUrl = it["presetBcmUrl"] as? String
            // workState may be stored as a number, so it is normalised through Float to an integer
            // string; for example 2.0 becomes "2". A missing key gives null.
            val o1 = it["workState"]
            this.workState = if (o1 != null) o1.toString().toFloat().toInt().toString() else null

            val vo = getMetaVO()
            this.workUrl = vo?.bcm_url
            this.workPreview = vo?.publish_preview
            this.bcmVersion = vo?.bcm_version
        }

        /**
         * Writes only non-empty fields into the meta's extras map, under the same keys that
         * copyFromMetaV0ExtraData reads. A null or empty field therefore leaves any existing map
         * entry in place rather than clearing it. Nothing happens when the VO or its extras map is
         * null. workUrl, workPreview and bcmVersion are not written back.
         */
        fun copy2MetaV0ExtraData(vo: RobotMetaVO?) {
            if (null == vo) {
                return
            }

            vo.extraDatas?.let {
                if (!TextUtils.isEmpty(this@CourseClassBean.linkId)) {
                    it["linkId"] = this@CourseClassBean.linkId
                }

                if (!TextUtils.isEmpty(this@CourseClassBean.termId)) {
                    it["termId"] = this@CourseClassBean.termId
                }

                if (!TextUtils.isEmpty(this@CourseClassBean.stepId)) {
                    it["stepId"] = this@CourseClassBean.stepId
                }

                if (!TextUtils.isEmpty(this@CourseClassBean.courseId)) {
                    it["courseId"] = this@CourseClassBean.courseId
                }

                if (!TextUtils.isEmpty(this@CourseClassBean.courseType)) {
                    it["courseType"] = this@CourseClassBean.courseType
                }

                if (!TextUtils.isEmpty(this@CourseClassBean.packageId)) {
                    it["packageId"] = this@CourseClassBean.packageId
                }

                if (!TextUtils.isEmpty(this@CourseClassBean.shareTitle)) {
                    it["shareTitle"] = this@CourseClassBean.shareTitle
                }

                if (!TextUtils.isEmpty(this@CourseClassBean.shareDescription)) {
                    it["shareDescription"] = this@CourseClassBean.shareDescription
                }

                if (!TextUtils.isEmpty(this@CourseClassBean.presetBcmUrl)) {
                    it["presetBcmUrl"] = this@CourseClassBean.presetBcmUrl
                }

                if (!TextUtils.isEmpty(this@CourseClassBean.workState)) {
                    it["workState"] = this@CourseClassBean.workState
                }

                if (!TextUtils.isEmpty(this@CourseClassBean.workid)) {
                    it["workId"] = this@CourseClassBean.workid
                }

                if (!TextUtils.isEmpty(this@CourseClassBean.workName)) {
                    it["workName"] = this@CourseClassBean.workName
                }
            }
        }


        /**
         * Fills the bean from the class entry bean and turns numeric ids into strings. A null bean
         * sets every field it covers to null. workUrl, workPreview and bcmVersion keep their
         * values.
         */
        fun copyFromEnterClassBean(bean: EnterClassBean?, shareTitle: String?) {
            this.linkId = bean?.linkId?.toString()
            this.termId = bean?.termId?.toString()
            this.stepId = bean?.stepId
            this.courseId = bean?.courseId?.toString()
            this.courseType = bean?.courseType?.toString()
            this.packageId = bean?.packageId?.toString()
            this.shareTitle = shareTitle
            this.workName = bean?.workName
            this.shareDescription = bean?.shareDescription
            this.workid = bean?.workId?.toString()
            this.workState = bean?.workState?.toString()
            this.presetBcmUrl = bean?.bcmUrl
        }

        /**
         * Converts the string ids to Long for the server. A null id stays null, while a
         * non-numeric string makes toLong throw NumberFormatException.
         */
        fun getRobotCommitInfo(): RobotCommitInfo =
            RobotCommitInfo(workid?.toLong(), termId?.toLong(), courseId?.toLong(), linkId?.toLong(), stepId)
    }

    /**
     * Set only by loadBcmDone and onLoadBcmError through the overridable setters.
     */
    private var loadComplete = false
    private var loadSuccess = false
    open fun isLoadComplete(): Boolean = loadComplete
    open fun setLoadComplete(loadComplete: Boolean) { this.loadComplete = loadComplete }
    open fun isLoadSuccess(): Boolean = loadSuccess
    open fun setLoadSuccess(loadSuccess: Boolean) { this.loadSuccess = loadSuccess }
    open val TAG = "RobotFragment"
    /**
     * Data of the saved work. It is reloaded from the local store by uuid after each successful
     * save and is then used for the upload, for sharing and for the work id.
     */
    var createData: RobotCreativeCreateData? = null
    /**
     * Replaced only by resetCourseInfo, which runs after a first load and after each successful
     * local save; it stays null before that.
     */
    var courseClassBean: CourseClassBean? = null
        private set

    private val mCommonService: CommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }
    /**
     * Set by doRedo and cleared at the end of loadBcmDone and onLoadBcmError. While it is true,
     * those callbacks restore the meta from the current bean instead of rebuilding the bean, and
     * loadBcmDone skips the remote version check.
     */
    private var isReLoading = false
    private var loadTransitionPageView: LoadTransitionPageView? = null
    /**
     * Taken in onCreate. loadResult measures the elapsed time from this value so the loading page
     * stays up for at least five seconds.
     */
    private var startTime: Long = 0

    private var topPop: BcmQuitTopPopupView? = null
    private var topVm: BcmQuiteTopVM? = null

    open fun supportEngineerCourse(): Boolean {
        return false
    }

    var creationPopHelper: CreationPopHelper? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topVm = ViewModelProvider(this).get(BcmQuiteTopVM::class.java)
        startTime = System.currentTimeMillis()
        // Stores the shorter screen side as the landscape height whatever the current orientation;
        // for example, a 1080 by 2340 screen gives 1080.
        CreativeStoreConstants.SYSTEM_LAND_HEIGHT = ScreenUtils.getScreenWidth().coerceAtMost(ScreenUtils.getScreenHeight())
        // The pop helper is created only when a context is attached, and every later use goes
        // through a null-safe call.
        context?.let {
            CreationPopHelper(it).apply {
                mIsSupportEnginCourse = supportEngineerCourse()
            }.apply { creationPopHelper = this }
        }
        // Passes the cached user id and token to the creative centre utilities only when a user is
        // cached.
        MelbeRixHelper.cachedUserInfo?.let { info ->
            RobotCreativeCenterUtils.getInstance().setUserId(info.id.toString()).setUserToken(MelbeRixHelper.accountToken)
        }
        // Registered with this fragment as the lifecycle owner, so back presses are routed to
        // handleQuite, which saves and then finishes, only while the fragment's lifecycle keeps
        // the callback active.
        activity?.onBackPressedDispatcher?.addCallback(this, mBackPressedCallback)
    }

    private val mBackPressedCallback: OnBackPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleQuite()
            }
        }
    }

    /**
     * Called before the base class saves meta, so the course identifiers are written into every
     * saved work. A null bean leaves the meta untouched.
     */
    override fun editMetaBeforeSave(vo: RobotMetaVO?) {
        courseClassBean?.copy2MetaV0ExtraData(vo)
    }

    override fun getLeftTopView(width: Int, bottom: Int): View? {
        return createLeftTopView()
    }

    override fun needAutoSave(): Boolean = true
    override fun needGuideView(): Boolean = false

    override fun getCreationMode(): CreationMode {
        return CreationMode(0)
    }

    /**
     * Adds a full-screen loading page on top of the root view and creates the shared screen
     * recording manager. With a LoadingConfig, its voice and text are used. Without one, the two
     * step strings are shown with the guide audio, because onMCreate calls this only when
     * FROM_PAGE is PAGE_FROM_VIDEO_PATCH. Any failure is swallowed, which leaves the loading page
     * and manager as they were before.
     */
    private fun initScreenRecord(config: LoadingConfig?) {
        val root = getRootView() ?: return
        val ctx = getActivity() ?: return
        try {
            loadTransitionPageView = LoadTransitionPageView(ctx).apply {
                id = R.id.id_robot_loading_page_view
                layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                config?.let {
                    setLoadTipsVoice(it.loadingVoice, it.loadingText)
                } ?: setLoadTipsVoice(
                    if (arguments?.getString(
                            "FROM_PAGE",
                            ""
                        ) == "PAGE_FROM_VIDEO_PATCH"
                    ) R.raw.robot_microbit_guide_audio else null,
                    *arrayOf(
                        string(R.string.sr_robot_step_one),
                        string(R.string.sr_robot_step_two)
                    )
                )
            }
            root.addView(loadTransitionPageView)
            screenRecordViewManager = ScreenRecordViewManager(
                root, ctx, ctx.applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager, true
            )
        } catch (ignored: Throwable) {
        }

    }

    /**
     * Does nothing unless a screen recording manager exists. Keeps the loading page up for at
     * least five seconds after onCreate: after 3200 ms the removal is posted with an 1800 ms
     * delay, and after 7000 ms with no delay. On success the recording controller is shown, and
     * its callback removes the page again and drops the reference. On failure the page is only
     * removed.
     */
    private fun loadResult(isSuccess: Boolean) {
        screenRecordViewManager?.let { srViewManager ->
            val remainTime = System.currentTimeMillis() - startTime
            mainHandler.postDelayed({
                loadTransitionPageView?.release()
                getRootView()?.removeView(loadTransitionPageView)
                if (isSuccess) {
                    srViewManager.showScreenRecordController {
                        loadTransitionPageView?.release()
                        loadTransitionPageView?.let { getRootView()?.removeView(it) }
                        loadTransitionPageView = null
                    }
                }
            }, if (remainTime > 5 * 1000) 0L else 5000 - remainTime)
        }
    }

    /**
     * Removes any earlier pop first, because loadBcmDone calls this again after each reload and
     * the views would otherwise stack. The redo and submit rows and their content views are
     * visible only when shouldShowCourseTopPop is true. The second constructor flag is the
     * negation of that value.
     */
    private fun initTopPopView() {
        topPop?.let {
            getRootView()?.removeView(it)
        }

        getRootView()?.apply {
            val showCoursePop = shouldShowCourseTopPop()

            topPop = BcmQuitTopPopupView(
                this.context, !showCoursePop, false, false, false,
                false, false, false, true, supportEngineerCourse(),
                null, topVm
            ).apply {
                id = R.id.topview
            }.also {
                addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            topPop?.findViewById<View>(R.id.bcmQuitRedo)?.visibility = if (showCoursePop) View.VISIBLE else View.GONE
            topPop?.findViewById<View>(R.id.bcmQuitRedoContent)?.visibility = if (showCoursePop) View.VISIBLE else View.GONE
            topPop?.findViewById<View>(R.id.bcmQuitSubmit)?.visibility = if (showCoursePop) View.VISIBLE else View.GONE
            topPop?.findViewById<View>(R.id.bcmQuitSubmitContent)?.visibility = if (!showCoursePop) View.GONE else View.VISIBLE
        }
    }

    /**
     * The flag passed to both updates is true when the current orientation is landscape.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isScreenPortrait = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        screenRecordViewManager?.updateScreenRecordQuitVisibility(isScreenPortrait)
        screenRecordViewManager?.updateSrEnterVisibility(isScreenPortrait)
    }

    /**
     * Forwards an activity result to the fragment's own handler and to the screen recording
     * manager, which also receives the fixed argument 1004.
     */
    fun fragmentOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult(requestCode, resultCode, data)
        screenRecordViewManager?.onActivityResult(requestCode, resultCode, data, 1004)
    }

    /**
     * 初始化已登录用户信息
     */
    override fun initUserInfo(): WebUserInfo {
        // With no cached user, the login screen is opened and a WebUserInfo of four empty strings
        // is returned. Otherwise the nickname, id, token and avatar are read from the cached user.
        return MelbeRixHelper.getCachedUserInfo().let { userInfoBean ->
            if (userInfoBean == null) {
                goToLoginUi(null, null, true, null)
                WebUserInfo("", "", "", "")
            } else {
                WebUserInfo(
                    MelbeRixHelper.cachedUserInfo?.nickname,
                    MelbeRixHelper.cachedUserInfo?.id.toString(),
                    MelbeRixHelper.accountToken,
                    MelbeRixHelper.cachedUserInfo?.avatar_url
                )
            }
        }
    }

    override fun afterDoGuideAction(guideAction: String?) {
    }

    // 点击登录
    override fun cloudClickLogin() {
    }

    /**
     * Records the failure and marks loading as complete and unsuccessful. After a redo, it writes
     * the bean back into meta so the course ids survive the failed reload. When handErrorByFather
     * is true, an error pop finishes the activity. loadResult then removes the loading page if a
     * recording manager exists.
     */
    override fun onLoadBcmError(e: Exception?) {
        CMLog.createCustomLog().addIndex("courseClassBean", GsonUtil.parseGson(courseClassBean))
            .addIndex("worksEvent", GsonUtil.parseGson(worksEvent)).addIndex("errorMsg", e?.localizedMessage ?: "")
            .commitLogAndException(TAG, "加载BCM失败")
        Log.d(TAG, "加载作品失败: ${e?.localizedMessage}")
        routerErrorToast(context?.applicationContext, "加载作品失败")
        setLoadComplete(true)
        setLoadSuccess(false)
        if (isReLoading) {
            resetMetaV0()
        }
        isReLoading = false
        if (handErrorByFather()) {
            creationPopHelper?.showLoadBcmError {
                activity?.finish()
            }
        }
        loadResult(false)
    }

    /**
     * Compares the local work URL with the server's latest copy. On a mismatch the user may choose
     * to update, which first saves and publishes with QUITE and, only if that succeeds, redoes the
     * work from the remote URL. Giving up does nothing.
     */
    protected fun checkRemoteVersionUpdate() {
        checkRemoteBcmVersion(courseClassBean) {
            creationPopHelper?.showRemoteBcmUpdatePop(it, object : RemoteUpdateCallback() {
                override fun onUpdate() {
                    realSaveWorkAndPublish(SaveType.QUITE) { success ->
                        if (success) {
                            doRedo(it.work_url)
                        }
                    }
                }

                override fun onGiveUp() {
                }
            })
        }
    }

    /**
     * When true, this class handles load errors with its own pop and runs the remote version check
     * after a first load.
     */
    open fun handErrorByFather(): Boolean = true

    /**
     * Runs after the base class finishes loading. A first load rebuilds the bean from meta, while
     * a reload writes the existing bean back into meta. The top pop is recreated, and its click
     * observer is removed and added again, so each reload leaves exactly one observer.
     */
    override fun loadBcmDone() {
        super.loadBcmDone()
        CMLog.createCustomLog()
            .addIndex("courseClassBean", GsonUtil.parseGson(courseClassBean))
            .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
            .addIndex("event", "加载BCM成功")
            .commitLog(TAG)
        setLoadComplete(true)
        setLoadSuccess(true)
        try {
            if (isReLoading) {
                resetMetaV0()
            } else {
                resetCourseInfo()
            }
            initTopPopView()
            topVm?.popEvent?.removeObservers(viewLifecycleOwner)
            topVm?.popEvent?.observe(viewLifecycleOwner) { handlePopClick(it) }
            creationPopHelper?.dismissCurrent()

            // A bean without a usable work id is first saved and published silently, and
            // realLoadBcmDone runs only after that save ends, whatever its result. A null bean, or
            // one with a usable id, goes straight to realLoadBcmDone and, on a first load, to the
            // remote version check. The elvis branch is reached only in those cases, because the
            // save call returns Unit and not null.
            courseClassBean?.takeIf {
                !it.isWorkIdUseful
            }?.let {
                realSaveWorkAndPublish(SaveType.SILENTLY) {
                    realLoadBcmDone()
                }

            } ?: let {
                realLoadBcmDone()
                if (!isReLoading && handErrorByFather()) checkRemoteVersionUpdate()
            }

        } catch (ignore: Throwable) {
        }
        // Reached even when a step above threw, so the reload flag is always cleared here and
        // loadResult runs. isReLoading has already been read synchronously above.
        isReLoading = false
        loadResult(true)
    }

    /**
     * Hook for subclasses, called once the work is loaded and, when needed, silently saved.
     */
    open fun realLoadBcmDone() {
    }

    /**
     * refreshMeta runs first so the bean reads the meta of the work that was just loaded or saved.
     * A new bean always replaces the old one. If there is no meta or no extras map, its fields
     * stay empty strings, so it is neither a course product nor has a usable work id.
     */
    internal fun resetCourseInfo() {
        refreshMeta()
        courseClassBean = CourseClassBean()
        createUtils?.metaVO?.extraDatas?.let {
            courseClassBean?.copyFromMetaV0ExtraData(it)
        }
    }

    /**
     * Event codes 0 to 3 map to quit, submit, share and redo. Any other code only leads to the
     * dismiss, which follows every chosen handler right after it starts.
     */
    private fun handlePopClick(event: BcmQuiteTopVM.TopPopClickEvent) {
        when (event.event) {
            0 -> handleQuite()
            1 -> handleSubmit()
            2 -> handleShare()
            3 -> handleRedo()
        }
        topPop?.dismiss()
    }

    /**
     * Skipped once the fragment is detached or the activity is destroyed. Otherwise it saves with
     * DEFAULT and finishes the activity whether or not the save succeeded.
     */
    open fun handleQuite() {
        if (!isDetached && !(activity?.isDestroyed == true)) {
            realSaveWorkAndPublish { activity?.finish() }
        }
    }

    /**
     * Saves and, when needed, uploads, then hides the saving pop and reports failure with a toast
     * chosen by type. DONE, QUITE, DEFAULT and SHARE get the upload message, SUBMIT gets the
     * submission message, and BACKGROUND and SILENTLY get none. Exceptions thrown by the caller's
     * callback are swallowed.
     */
    fun realSaveWorkAndPublish(type: SaveType = SaveType.DEFAULT, function: ((Boolean) -> Unit)? = null) {
        saveAndPublishWork(saveType = type) { success ->
            hideSavintPop()
            if (!success) when (type) {
                SaveType.DONE, SaveType.QUITE, SaveType.DEFAULT, SaveType.SHARE -> toastError("网络连接异常,上传到云端失败,请稍后重试")
                SaveType.SUBMIT -> toastError("网络连接异常,提交作业失败,请稍后重试")
                else -> {}
            }
            try {
                function?.invoke(success)
            } catch (ignored: Throwable) {
            }
        }
    }

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Guards against overlapping saves: saveAndPublishWork refuses to start while it is true, and
     * each save path clears it through postValue when it ends.
     */
    val isSavingWork = MutableLiveData(false)

    /**
     * First saves the work locally through the base saveWork. Then, only for course products or
     * shares, it uploads the work. The callback receives false when a save is already running, the
     * local save fails or the fragment has gone; otherwise it receives the result of the last step
     * taken.
     */
    private fun saveAndPublishWork(
        showLoading: Boolean = false,
        saveType: SaveType = SaveType.DEFAULT,
        callBack: ((Boolean) -> Unit)? = null
    ) {

        if (isSavingWork.value == true) {
            Log.d(TAG, "保存作品拒绝,有正在保存中任务")
            callBack?.invoke(false)
            return
        }
        // On the main thread the value is set directly, so a second call made right afterwards
        // already sees it. From other threads it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) isSavingWork.value = true else isSavingWork.postValue(true)
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(uuid: String?) {
                Log.d(TAG, "保存作品成功: $uuid")
                // The saved work is reloaded from the store by uuid and the bean is rebuilt from
                // its meta, so the later steps use the saved state.
                createData = RobotCreativeBcmHelper.getBcmByUuid(uuid)
                resetCourseInfo()
                if (!isAdded || isDetached) {
                    isSavingWork.postValue(false)
                    callBack?.invoke(false)
                    return
                }
                // A usable course work id replaces the stored one, and a stored "0" becomes null,
                // so the upload carries only a real id.
                courseClassBean?.takeIf {
                    it.isWorkIdUseful
                }?.let {
                    createData?.work_id = it.workid
                }
                if (createData?.work_id == "0") createData?.work_id = null
                uploadProgressPop?.dismiss()
                uploadProgressPop = null
                if (showLoading) {
                    uploadProgressPop = ReactUploadDialog(requireContext()).apply {
                        resetProgress()
                        show()
                    }
                }
                // Non-course works are finished after the local save, except shares, which need an
                // uploaded URL.
                if (courseClassBean?.isCourseProduct == true || saveType == SaveType.SHARE) {
                    uploadWork(createData, callBack)
                } else {
                    callBack?.invoke(true)
                    isSavingWork.postValue(false)
                }
            }

            override fun onFail(error: String?) {
                Log.d(TAG, "保存作品失败: $error")
                CMLog.createCustomLog()
                    .addIndex("courseClassBean", GsonUtil.parseGson(courseClassBean))
                    .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
                    .addIndex("errorMsg", error ?: "")
                    .commitLogAndException(TAG, "保存作品失败")
                isSavingWork.postValue(false)
                hideSavintPop()
                callBack?.invoke(false)
            }
        })
    }

    /**
     * Runs the upload on the thread pool. Its callbacks clear isSavingWork, close the progress
     * dialog and call back on the main thread. On success, the returned data becomes createData
     * and, if the fragment is still added and the activity is not finishing, the work is linked to
     * its course on the server.
     */
    private fun uploadWork(data: RobotCreativeCreateData?, function: ((Boolean) -> Unit)?) {
        ThreadPoolUtil.post {
            RobotCreativeBcmHelper.uploadBcm(data, object : UploadCallBack {
                override fun onSuccess(workId: String?, errMsg: String?, bcmKey: String?) {
                    data?.let {
                        createData = it
                        if (isAdded && !isRemoving && activity != null && activity?.isFinishing == false) bindWorkIdWithCourseInfo()
                    }
                    mainHandler.post {
                        isSavingWork.postValue(false)
                        uploadProgressPop?.dismiss()
                        uploadProgressPop = null
                        function?.invoke(true)
                    }
                }

                override fun onError(error: String?) {
                    mainHandler.post {
                        isSavingWork.postValue(false)
                        uploadProgressPop?.dismiss()
                        uploadProgressPop = null
                        // Without a caller callback, the failure is shown as an upload error pop
                        // instead.
                        if (function == null) {
                            creationPopHelper?.showUploadErrorPop(null)
                        } else {
                            function.invoke(false)
                        }
                    }
                }

                // UploadCallBack's other failures (version too low, illegal content) take the error path.
                override fun needUpdate(errMsg: String?) = onError(errMsg)

                override fun onIlleagal() = onError(null)
            })
        }
    }

    /**
     * Sends the bean's commit info to the server to link the work with its course. The response is
     * not handled here, and nothing is sent without a bean.
     */
    fun bindWorkIdWithCourseInfo() {
        courseClassBean?.let { bean ->
            bean.getRobotCommitInfo()?.let {
                mCommonService.saveRobotWork2Ser(it)
                    .compose(ThreadScheduler.compose())
                    .subscribe()
            }
        }

    }

    /**
     * Reports -1 at once for a bean that is not a course product; a null bean still queries, with
     * ids of 0. On success, the server's review state is mapped through queryWorkStatus. On a
     * server or network failure, the cached workState is used, so "2" gives 2, with -1 when it is
     * null.
     */
    private fun checkWorkStateFromServer(callBack: ((Int) -> Unit)?) {
        if (courseClassBean != null && courseClassBean?.isCourseProduct == false) {
            callBack?.invoke(-1)
            return
        }
        showSavingPop()
        Log.d(TAG, "查询作业状态: ")
        mCommonService.getCourseWorkState(courseClassBean?.courseId?.toLong() ?: 0, courseClassBean?.linkId?.toLong() ?: 0)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<CourseWorkState?>() {
                override fun onSuccess(workState: CourseWorkState?) {
                    hideSavintPop()
                    val state = queryWorkStatus(workState?.reviewState)
                    Log.d(TAG, "查询作业状态成功: $state")
                    callBack?.invoke(state)
                }

                override fun onFailure(code: String?, msg: String?) {
                    Log.d(TAG, "查询作业状态失败: $msg")
                    CMLog.createCustomLog()
                        .addIndex("courseClassBean", GsonUtil.parseGson(courseClassBean))
                        .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
                        .addIndex("errorMsg", msg ?: "")
                        .commitLogAndException(TAG, "查询作业状态失败")
                    hideSavintPop()
                    callBack?.invoke(courseClassBean?.workState?.toInt() ?: -1)
                }

                override fun onNetError(t: String?, msg: String?) {
                    hideSavintPop()
                    callBack?.invoke(courseClassBean?.workState?.toInt() ?: -1)
                }
            })
    }

    /**
     * Saves and uploads silently, then commits the work. The commit request is retried up to four
     * more times after an error before the subscriber's failure methods run. A failed save shows
     * the upload error pop, whose retry action calls this method again with the same callback.
     * With no bean, the callback gets false.
     */
    private fun submitWork2Server(function: ((Boolean) -> Unit)?) {
        realSaveWorkAndPublish(SaveType.SILENTLY) { success ->
            if (success) courseClassBean?.let {
                mCommonService.commitRobotWork(it.getRobotCommitInfo())
                    .compose(ThreadScheduler.compose())
                    .retry(4L).subscribe(object : CommonSubcriber<ResponseBody?>() {
                        override fun onSuccess(courseWorkState: ResponseBody?) {
                            function?.invoke(true)
                        }

                        override fun onFailure(code: String?, msg: String?) {
                            CMLog.createCustomLog()
                                .addIndex("courseClassBean", GsonUtil.parseGson(courseClassBean))
                                .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
                                .addIndex("errorMsg", msg ?: "")
                                .commitLogAndException(TAG, "提交作业失败")
                            toastError(if (supportEngineerCourse()) R.string.bcm_submit_failure2 else R.string.bcm_submit_failure)
                            function?.invoke(false)
                        }

                        override fun onNetError(t: String?, msg: String?) {
                            CMLog.createCustomLog()
                                .addIndex("courseClassBean", GsonUtil.parseGson(courseClassBean))
                                .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
                                .addIndex("errorMsg", msg ?: "")
                                .commitLogAndException(TAG, "提交作业失败")
                            toastError(if (supportEngineerCourse()) R.string.bcm_submit_failure2 else R.string.bcm_submit_failure)
                            function?.invoke(false)
                        }
                    })
            } ?: let {
                function?.invoke(false)
            } else {
                handUploadFailedAndRetry(function)
            }
        }
    }

    /**
     * The retry action restarts the whole submission, including the save.
     */
    internal fun handUploadFailedAndRetry(function: ((Boolean) -> Unit)?) {
        creationPopHelper?.showUploadErrorPop {
            submitWork2Server(function)
        }
    }

    // 1.是否已提交过作业,未提交过,去提交;已经提交过,建议用户重新提交
    fun handleSubmit(isRetry: Boolean = false, function: ((Boolean) -> Unit)? = null) {
        // -1 means the state is unknown or the work is not a course work, and it gives a network
        // toast. 0 submits. 2 shows the already-submitted pop unless this is a retry. Any other
        // state gives the verification failure toast. Every path except 0 reports false at once.
        checkWorkStateFromServer { workState ->
            when (workState) {
                -1 -> {
                    toastError(if (supportEngineerCourse()) R.string.bcm_submit_failure_net2 else R.string.bcm_submit_failure_net)
                    function?.invoke(false)
                }

                0 -> {
                    realSubmitWork(function)
                }

                2 -> {
                    if (!isRetry) {
                        creationPopHelper?.showRepeatSubmitPop()
                    }
                    function?.invoke(false)
                }

                else -> {
                    toastError(if (supportEngineerCourse()) R.string.bcm_submit_failure_verify2 else R.string.bcm_submit_failure_verify)
                    function?.invoke(false)
                }
            }
        }
    }

    /**
     * Closes the loading pop, shows the success toast only on success, and passes the result on.
     * Failure toasts and pops come from submitWork2Server.
     */
    fun realSubmitWork(function: ((Boolean) -> Unit)?) {
        submitWork2Server { success ->
            hideLoadingPop()
            if (success) toastSuccess(
                if (supportEngineerCourse()) R.string.bcm_submit_success2
                else R.string.bcm_submit_success
            )
            function?.invoke(success)
        }
    }

    /**
     * SHARE forces an upload even for non-course works, so createData holds the uploaded bcm_url.
     * An empty bcm_url gives the share failure toast instead of the share pop.
     */
    fun handleShare() {
        realSaveWorkAndPublish(SaveType.SHARE) { success ->
            if (success) {
                createData?.let {
                    if (TextUtils.isEmpty(it.bcm_url)) {
                        toastError(R.string.bcm_share_failure)
                    } else {
                        creationPopHelper?.showSharePop(ObtainRobot(it.bcm_url, it.worksName, getWorkId(), it.bcmVersion, "https://static.example/nemo/NGmjo8g3yV.cover"))
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation, then reloads the work from the course's preset BCM URL.
     */
    private fun handleRedo() {
        creationPopHelper?.showRedoConfigPop {
            doRedo(courseClassBean?.presetBcmUrl)
        }
    }

    /**
     * Marks the next load as a reload, deletes the work's .userimg file and downloads the given
     * URL into new create data that keeps the work name, the course id as template id, and the
     * work id. After a successful download, the work is reloaded on the UI thread unless the
     * activity is gone; in that case the meta is only restored from the bean. A failed download
     * restores the meta and shows a toast and an error pop that finishes the activity.
     */
    fun doRedo(bcm_url: String?) {
        isReLoading = true

        creationPopHelper?.showReloadingPop()
        FileUtil.deleteFile("${createUtils?.workPath}.userimg")
        val data = RobotCreativeCreateData().apply {
            worksName = courseClassBean?.workName
            this.bcm_url = bcm_url
            template_type = 2
            template_id = courseClassBean?.courseId?.toLong() ?: 0
            work_id = courseClassBean?.workid
            coverPath = "${createUtils?.workPath}.cover"
        }

        RobotCreativeBcmHelper.download(true, false, false, "", data, null, object : BcmDownloadCallBack {
            override fun onSuccess(data: RobotCreativeCreateData?) {
                AppConstants.HAS_BCM_DOWNLOAD = false
                if (activity == null || activity?.isFinishing == true || activity?.isDestroyed == true) {
                    resetMetaV0()
                    return
                }
                activity?.runOnUiThread { reloadBcm(false) }
            }

            override fun onError(error: String?) {
                resetMetaV0()
                toastError("重置失败,请重试")
                creationPopHelper?.showLoadBcmError {
                    activity?.finish()
                }
            }
        })
    }

    /**
     * Writes the current bean into the meta that sits next to the work file. The path before the
     * first ".bcm" is used, so "/works/a.bcm" gives "/works/a", and a path without that suffix is
     * used whole. Nothing happens without a works event or a source path.
     */
    private fun resetMetaV0() {
        worksEvent?.apply {
            srcPath?.split(".bcm")?.run {
                val filePath = this[0]
                RobotCreativeBcmHelper.modifyMetaVOData(filePath) { vo ->
                    courseClassBean?.copy2MetaV0ExtraData(vo)
                }
            }
        }
    }

    /**
     * Only works with a usable id are checked. The callback runs only when the server returns a
     * work whose work_url differs from the bean's local workUrl; a null result does nothing.
     */
    private fun checkRemoteBcmVersion(bean: CourseClassBean?, function: ((ResponseRobotWorkItem) -> Unit)?) {
        if (bean?.isWorkIdUseful == true) {
            Log.d(TAG, "开始检查远端作品 ${bean.workid}: ")
            RobotHelper.getLastWorkDataByWorkId(bean.workid.toString()) { work ->
                work?.apply {
                    Log.d(TAG, "远端作品 ${this.work_url}:   本地作品: ${bean.workUrl}")
                    if (this.work_url != bean.workUrl) function?.invoke(this)
                }
            }
        }
    }

    /**
     * Chooses the failure toast in realSaveWorkAndPublish, and SHARE also forces an upload in
     * saveAndPublishWork; this class treats the other values alike.
     */
    enum class SaveType {
        DONE, SUBMIT, QUITE, DEFAULT, SHARE, BACKGROUND, SILENTLY
    }

    /**
     * The loading page and screen recording are set up only for the video patch entry, with the
     * loading config from the arguments when present.
     */
    override fun onMCreate() {
        if (arguments?.getString("FROM_PAGE", "") == "PAGE_FROM_VIDEO_PATCH") {
            initScreenRecord(arguments?.getSerializable("loading_config") as? LoadingConfig)
        }
    }

    override fun initMBcm() {
        super.initMBcm()
        CMLog.createCustomLog()
            .addIndex("courseClassBean", GsonUtil.parseGson(courseClassBean))
            .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
            .addIndex("event", "开始加载BCM")
            .commitLog(TAG)
    }

    override fun onMDestroy() {
        Log.d(TAG, "onMDestroy: ")
    }

    override fun onMPause() {
        Log.d(TAG, "onMPause: ")
    }

    override fun onMResume() {
        Log.d(TAG, "onMResume: ")
        screenRecordViewManager?.onResume()
    }

    override fun onMStop() {
        Log.d(TAG, "onMStop: ")
    }

    override fun onRecievePluginAsyncMsg(bean: PluginJsBridgeBaseBean?, listener: PluginMsgResultListener?) {
        Log.e(TAG, "onRecievePluginAsyncMsg: $bean | $listener")
    }

    override fun onRecievePluginSyncMsg(bean: PluginJsBridgeBaseBean?) {
        Log.e(TAG, "onRecievePluginAsyncMsg: $bean")

    }

    override fun onStatusChangeFromRun() {
        Log.d(TAG, "onStatusChangeFromRun: ")
    }

    /**
     * topPop exists only after initTopPopView has run in loadBcmDone, so before that the menu
     * click does nothing.
     */
    override fun onTopMenuClick() {
        topPop?.show()
    }

    override fun onPause() {
        super.onPause()
        loadTransitionPageView?.stop()
    }

    /**
     * Releases the loading page and the pop helper, clears the shared recording manager, and
     * removes pending handler posts so that a delayed loadResult cannot touch views after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadTransitionPageView?.release()
        screenRecordViewManager?.onDestroy()
        screenRecordViewManager = null
        creationPopHelper?.onDestroy()
        creationPopHelper = null
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Held in the companion object, so it is shared by every instance. It is replaced by
         * initScreenRecord and set to null in onDestroy.
         */
        @SuppressLint("StaticFieldLeak")
        var screenRecordViewManager: ScreenRecordViewManager? = null
            private set

        /**
         * Builds a fragment whose arguments carry the works event, the entry page and router
         * strings, a fixed page style of 1 and, when given, the loading config that onMCreate
         * reads back.
         */
        fun getLocalFragment(
            event: RobotWorksEvent?,
            FROM_PAGE: String,
            GO_ROUTER: String,
            config: LoadingConfig?
        ): RobotFragment {
            return RobotFragment().apply {
                val bundle = Bundle().apply {
                    putSerializable("worksEvent", event)
                    putInt("pageStyle", 1)
                    putString("FROM_PAGE", FROM_PAGE)
                    putString("GO_ROUTER", GO_ROUTER)
                    config?.let { putSerializable("loading_config", it) }
                }
                arguments = bundle
            }
        }
    }

    /**
     * When the app goes to the background, the work is saved and published with BACKGROUND, which
     * shows no failure toast.
     */
    @Subscribe
    fun onHomeEv(ev: HomeEV?) {
        ev?.apply {
            if (!isForeground) {
                realSaveWorkAndPublish(SaveType.BACKGROUND)
            }
        }
    }

    @Subscribe
    fun onEventArrive(event: UploadPorgressEvent?) {
    }

    /**
     * Upload progress dialog. It is created only when saveAndPublishWork is asked to show loading,
     * and it is dismissed by the upload callbacks.
     */
    var uploadProgressPop: ReactUploadDialog? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

package com.melberix.lunar.coursemodule.step

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativestore.CreativeStoreUtils
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.lunar.assist.CreateAssistManager
import com.melberix.lunar.assist.utils.AssisGuideTimeTouchListener
import com.melberix.lunar.bean.CourseWorkState
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.GetMiaoCodeRequest
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.utils.reportdata.ReportDataHelper
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.pop.guide.TextViewGuideComponent
import com.melberix.lunar.presenter.queryWorkStatus
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.lunar.util.NemoBlankTimeTouchListener
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.ReactUploadDialog
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.ThreadPoolUtil
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class CSNemoFragment : NewBcmFragment(), ICourseStep {

    companion object {

        private const val TAG = "LunarBcmFragment"

        private const val ARG_WORKS = "worksEvent"
        private const val ARG_ENTER_CLASS_BEAN = "enterClassBean"

        private const val GUIDE_STAGE = 1
        private const val GUIDE_STAGE_BASE_BLOCK = 2

        fun newInstance(worksEvent: WorksEvent, lessonInfo: EnterClassBean): CSNemoFragment {
            val fragment = CSNemoFragment()
            val bundle = Bundle()
            bundle.putSerializable(ARG_WORKS, worksEvent)
            bundle.putParcelable(ARG_ENTER_CLASS_BEAN, lessonInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    enum class PublishWorkEnum {
        //提交作品
        SUBMIT_WORK_TYPE,

        //分享喵码
        SHARE_MIAOCODE_CARD_TYPE,

        //提交反馈
        SUBMIT_FEEDBACK
    }

    private var dialog: ReactUploadDialog? = null

    private var isDestroy = false
    private var isIDetached = false

    private var showingNormalGuide = false
    private var blankTimeHelper: NemoBlankTimeTouchListener? = null
    private var assistGuideHelper: AssisGuideTimeTouchListener? = null

    /**
     * Guides are kept here after being shown so showUI can dismiss them later.
     */
    private val guides = mutableListOf<Guide>()
    private var createAssistManager: CreateAssistManager? = null
    var mLessonInfo: EnterClassBean? = null
    //是否是直播且已点击继续闯关按钮
    var isLiveContinueComplete = false
    private var mCreateData: CreateData? = null
    private var isLoadBcmSuccess = false
    var shouldGoNextStep = true

    private fun continueShowStopGuide() {
        val rect = Rect()
        val runView = sideBarInterface?.runView

        runView?.apply {
            getGlobalVisibleRect(rect)
        }

        val builder = GuideBuilder().apply {
            setTargetView(runView)
            //设置背景透明度0~255
            setAlpha(127)
            // The corner radius is half the view's height, so the highlight has fully rounded
            // ends. It falls back to 0 when there is no run view.
            setHighTargetCorner(runView?.run { height / 2 } ?: 0)
        }

        val content = string(R.string.guide_bcm_stop_tips)

        ScreenUtils.isPad(context)
        val tip = TextViewGuideComponent(R.drawable.guide_bg_stop, content, 0, -10)
        builder.addComponent(tip)

        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {}

            // Dismissing the stop guide also presses run/stop and ends the guide flow. This is
            // skipped if the fragment is destroyed or the step is no longer in front.
            override fun onDismiss() {
                if (isDestroy || !isStepShowInFront()) {
                    return
                }
                clickRunOrStop()
                showingNormalGuide = false
                onAllGuidesComplete()
            }
        })
        val guide = builder.createGuide()
        guide.show(requireActivity())
        guides.add(guide)
    }

    /**
     * The super call runs first, so the status read below reflects the state after the toggle.
     * Only a negative status is reported as a run, and a missing status means no report.
     */
    override fun clickRunOrStop() {
        super.clickRunOrStop()
        val stopRequest = sideBarVm?.currentStatus?.get()?.let {
            it < 0
        } ?: false
        if (!stopRequest) {
            return
        }
        mLessonInfo?.let {
            // A step type of 7 is reported as "H5"; every other step type is reported as "Nemo".
            val workType = if (it.stepType == 7) {
                "H5"
            } else {
                "Nemo"
            }
            SensorsCustomReport.workRun(
                it.workId.toString(),
                "课堂作品",
                workType,
                it.workName
            )
        }
    }

    fun saveWorksAndCreateMCode(type: PublishWorkEnum) {
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(s: String?) {
                MLog.d(TAG, "workUid = " + s)
                obtainCreateData(s, type)
                mCreateData = BcmHelperV2.getBcmByUuid(context, s)
            }

            override fun onFail(s: String?) {
                hideSavintPop()
                UploadSensor.submitWorkWhenSaveFailed(s)
            }
        })
    }

    private fun obtainCreateData(s: String?, type: PublishWorkEnum) {
        val data = BcmHelperV2.getBcmByUuid(context, s)
        val workId = parser?.getDynamicLink()?.workDetail?.workId?.toString() ?: ""
        // The work id is filled in from the dynamic link only when the saved data has none. If the
        // link has no id either, the work id becomes an empty string.
        if (data?.work_id.isNullOrEmpty()) {
            data?.work_id = workId
        }
        publishWorkForMc(s, data, type)
    }

    /**
     * 分享喵码卡片
     *
     * @param data 发布作品返回的数据
     */
    fun doObtainMcToken(data: CreateData?, type: PublishWorkEnum) {

        // A fixed default cover is used when the lesson preview is null or empty.
        val mCoverCompressImgUrl = if (mLessonInfo?.workPreview.isNullOrEmpty()) {
            "https://static.melberix.cn/nemo/ryNZDzhiE.cover"
        } else {
            mLessonInfo?.workPreview
        }
        hideSavintPop()
        // If there is no data, no share request is sent. The saving pop is already hidden by this
        // point.
        data?.run {
            val preview = mCoverCompressImgUrl
            val getMiaoCodeRequest = GetMiaoCodeRequest()
            parser?.getStaticCourse()
            getMiaoCodeRequest.bcm_version =
                CreativeStoreUtils.getInstance().bcmVersion
            getMiaoCodeRequest.app_version = "4.14.4-SNAPSHOT"
            getMiaoCodeRequest.name = currentStepData?.nemoDetail?.bcmContent?.materialName ?: "新的作品"
            getMiaoCodeRequest.os = "android"
            getMiaoCodeRequest.work_id = work_id
            getMiaoCodeRequest.equipment = Build.BRAND
            // 作品相关信息，包括作品URL/
            getMiaoCodeRequest.work_url = bcm_url
            getMiaoCodeRequest.preview =
                if (preview.isNullOrEmpty()) "https://static.melberix.cn/nemo/ryNZDzhiE.cover" else preview

            // The share request is posted to the thread pool so it doesn't run on the calling
            // thread.
            ThreadPoolUtil.post {
                discoveryNetUtils.shareMiaoCode(getMiaoCodeRequest,
                    ShareMiaoCodeCallback(this@CSNemoFragment, type))
            }
        }
    }

    /**
     * If there is no lesson info, this returns without ever calling the callback, so the
     * submission that waits on it does not go ahead.
     */
    private fun checkWorkState(continueCallback: (workState: Int) -> Unit) {
        val lessonInfo = mLessonInfo ?: return
        mCommonService.getCourseWorkState(lessonInfo.courseId, lessonInfo.linkId)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<CourseWorkState>() {
                override fun onSuccess(workStateRes: CourseWorkState?) {
                    // The queried state is saved on the lesson before the callback runs, so later
                    // calls can use it as their fallback.
                    val state = queryWorkStatus(workStateRes?.reviewState)
                    mLessonInfo?.workState = state
                    continueCallback(state)
                }

                override fun onFailure(code: String?, reason: String?) {
                    // On failure, this falls back to the work state that was cached when the check
                    // started.
                    continueCallback(lessonInfo.workState)
                }

                override fun onNetError(code: String?, reason: String?) {
                    continueCallback(lessonInfo.workState)
                }
            })
    }

    /**
     * 正式作品提交
     */
    fun submitHomework() {
        // A true result lets the submission continue; a false result shows the empty-work toast
        // instead.
        checkIsEmpty {
            if (it) {
                checkWorkState {
                    localSaveWorkAndGoNextStep()
                }
            } else {
                toastError(R.string.bcm_works_empty_submit_tips)
            }
        }
    }

    /**
     * 提交完成编程步骤
     */
    fun completeCodingStep() {
        // This only catches what is thrown while this call runs, not failures that happen later
        // inside the save callbacks.
        kotlin.runCatching {
            checkIsEmpty {
                if (it) {
                    // This resets any earlier false value, so this submission always moves on to
                    // the next step.
                    shouldGoNextStep = true
                    // A guided work in live mode sets the live-continue flag and checks the work
                    // state first. Live mode without a guide submits at once. A guided work
                    // outside live mode checks the state before saving.
                    if (currentStepData?.nemoDetail?.isGuideWork == 1 && parser?.isLiveMode == true) {
                        isLiveContinueComplete = true
                        checkWorkState { submitCheckedWork() }
                    } else {
                        if (parser?.isLiveMode == true) {
                            submitLiveWork(false, true)
                        } else if (currentStepData?.nemoDetail?.isGuideWork == 1) {
                            checkWorkState { submitCheckedWork() }
                        } else {
                            localSaveWorkAndGoNextStep()
                        }
                    }
                } else {
                    toastError(R.string.bcm_works_empty_submit_tips)
                }
            }
        }.onFailure {
            MLog.d(TAG, "activeSubmit error")
        }
    }

    // 作品状态查询完成后提交作品
    private fun submitCheckedWork() {
        if (parser?.isLiveMode == true) {
            submitLiveWork(true, true)
        } else {
            localSaveWorkAndGoNextStep()
        }
    }


    fun localSaveWorkAndGoNextStep(callback: ((Boolean) -> Unit)? = null) {
        MLog.d(TAG, "localSaveWorkAndGoNextStep")
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(workUid: String) {
                hideSavintPop()
                // Without a step key, no block/role data is reported, but the step still advances.
                stepKey?.let {
                    mCreateData = BcmHelperV2.getBcmByUuid(context, workUid)
                    ReportDataHelper.submitData(
                        it,
                        mCreateData?.blocks ?: 0,
                        mCreateData?.roles ?: 0
                    )
                }
                // A false value blocks advancing only once; it is set back to true right
                // afterward.
                if (shouldGoNextStep) {
                    reportStepUnlock(this@CSNemoFragment)
                    next()
                } else {
                    shouldGoNextStep = true
                }
                // This is posted after every successful save, whether or not the step advanced.
                EventBus.getDefault().post(RefreshEvent())
                callback?.invoke(true)
            }

            override fun onFail(s: String) {
                MLog.d(TAG, "saveAndCommitWork onFail: $s")
                hideSavintPop()
                callback?.invoke(false)
                UploadSensor.submitWorkWhenSaveFailed(s)
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        isIDetached = true
    }

    /**
     * This guard makes sure the guide and idle-listener setup in showUI runs at most once per
     * fragment instance.
     */
    private var isUIShowed = false
    private fun showUI() {
        if (isUIShowed) {
            return
        }
        isUIShowed = true
        if (currentStepData?.nemoDetail?.switchScriptArea == 1) {
            changeToBlock()
        }
        // The block runs 100 ms later, after the fragment may already have detached. That is why
        // it checks isIDetached first.
        bcmCtrlView?.postDelayed({
            if (isIDetached) {
                return@postDelayed
            }
            if (isLoadBcmSuccess) {
                closeGuideView()
                // Tracked guides are dismissed only when there are two or more. A single guide
                // stays as it is.
                if (guides.size > 1)
                    guides.forEach { guide ->
                        guide.dismiss()
                    }
                // The first-time guide needs guide == 0 and the stored flag, which defaults to
                // true when unset. The flag is cleared after showing, so later visits go to
                // checkGuides instead.
                val bcmFirstGuide =
                    currentStepData?.nemoDetail?.guide == 0 && SPUtil.getInstance(SPUtil.NAME_COURSE)
                        .getBoolean("bcmFirstGuide", true)
                if (bcmFirstGuide) {
                    showGuide()
                    SPUtil.getInstance(SPUtil.NAME_COURSE).put("bcmFirstGuide", false)
                    showingNormalGuide = true
                } else if (currentStepData?.nemoDetail?.guide == 0) {
                    if (bcmCtrlView?.tipsViewVisible == true) {
                        checkGuides()
                    }
                } else {
                    // Guide values 1 and 2 each start their own stage guide. Any other non-zero
                    // value only sets up the audio map.
                    initGuideAudioMap()
                    if (currentStepData?.nemoDetail?.guide == GUIDE_STAGE) {
                        changeStatus(0)
                        showGuideBeginStage()
                    }
                    if (currentStepData?.nemoDetail?.guide == GUIDE_STAGE_BASE_BLOCK) {
                        changeStatus(1)
                        showGuideBeginBlockBase()
                    }
                }
                // Because the helper is scoped to this fragment through ViewModelProvider,
                // repeated gets return the same instance for this fragment.
                blankTimeHelper =
                    ViewModelProvider(this).get(NemoBlankTimeTouchListener::class.java).apply {
                        listen(BlankTimeListenerCallback(this@CSNemoFragment))
                        launch()
                    }
                assistGuideHelper =
                    ViewModelProvider(this).get(AssisGuideTimeTouchListener::class.java).apply {
                        listen(AssistGuideListenerCallback(this@CSNemoFragment))
                        launch()
                    }
            } else {
                // A failure to show the load-error popup is logged and otherwise ignored.
                kotlin.runCatching {
                    loadErrorBcmPopup.show()
                    loadErrorBcmPopup.dialog?.hideNavigationBar()
                }.onFailure {
                    MLog.d(TAG, "onLoadBcmError loadErrorBcmPopup error")
                }
            }
            createAssistManager?.updateLeftSideBarWidth()
        }, 100)
    }

    /**
     * The fragment is held weakly so the idle listener doesn't keep it alive. Once it has been
     * collected, idle events do nothing.
     */
    private class BlankTimeListenerCallback(fragment: CSNemoFragment) :
        NemoBlankTimeTouchListener.ListenerCallback {
        private val reference = WeakReference<CSNemoFragment>(fragment)

        override fun doOnUserIdle() {
            MLog.d(TAG, "onUserIdle")
            // 如果有页面处于不可见则不进行处理
            reference.get()?.apply {
                if (!isStepShowInFront()) {
                    return
                }
                checkGuides()
            }
        }

        override fun doWhenStopListener() {
            MLog.d(TAG, "doWhenStopListener")
        }
    }

    private class AssistGuideListenerCallback(fragment: CSNemoFragment) :
        AssisGuideTimeTouchListener.ListenerCallback {
        private val reference = WeakReference<CSNemoFragment>(fragment)

        override fun doOnUserIdle() {
            MLog.d(TAG, "onUserIdle")
            // 如果有页面处于不可见则不进行处理
            reference.get()?.apply {
                if (!isStepShowInFront()) {
                    return
                }
                // Only guide stages 1 and 2 are shown again when the user goes idle; other values
                // are ignored.
                when (currentStepData?.nemoDetail?.guide) {
                    GUIDE_STAGE -> {
                        showGuideBeginStage()
                    }
                    GUIDE_STAGE_BASE_BLOCK -> {
                        showGuideBeginBlockBase()
                    }
                }
            }
        }

        override fun doWhenStopListener() {
            MLog.d(TAG, "doWhenStopListener")
        }
    }
}

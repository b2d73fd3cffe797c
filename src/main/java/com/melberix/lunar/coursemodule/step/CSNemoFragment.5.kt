package com.melberix.lunar.coursemodule.step

import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import cn.melberix.ui.tasktip.CourseTipManager
import com.binioter.guideview.Guide
import com.melberix.cmlog.CMLog
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativecenter.activity.MaterialActivity
import com.melberix.creativestore.bean.MetaVO
import com.melberix.creativestore.bean.WebUserInfo
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.lunar.assist.CreateAssistManager
import com.melberix.lunar.assist.utils.AssisGuideTimeTouchListener
import com.melberix.lunar.assist.utils.BlockTypeIconCache
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.live.SynergyHelper
import com.melberix.lunar.coursemodule.live.SynergyInitListener
import com.melberix.lunar.coursemodule.utils.PerformanceTracker
import com.melberix.lunar.coursemodule.utils.reportdata.ReportDataHelper
import com.melberix.lunar.coursemodule.utils.reportdata.StepKey
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.melberix.lunar.event.RefreshEvent
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.NemoBlankTimeTouchListener
import com.melberix.lunar.util.goToLoginUi
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import org.greenrobot.eventbus.EventBus

class CSNemoFragment : NewBcmFragment(), ICourseStep {
    private var assistGuideHelper: AssisGuideTimeTouchListener? = null
    private var blankTimeHelper: NemoBlankTimeTouchListener? = null
    private var createAssistManager: CreateAssistManager? = null
    private var isDestroy = false
    private var isFromCreateWork = false
    private var isLoadBcmSuccess = false
    internal var isRefreshing = false
    internal var isStepFinish = false
    internal var isSvaingWork = false
    private var isToVideo = false
    private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null
    private var taskTipManager: CourseTipManager? = null
    private val audioRunnableMap = HashMap<String, Runnable>()
    private val guides = mutableListOf<Guide>()
    private var work_source: String? = null

    private var mLessonInfo: EnterClassBean? = null
    private var waitForResult = true

    private var mCreateData: CreateData? = null

    private var guidesChecked = false

    private val taskTipHelper = object {
        fun shouldShowTaskPopup(): Boolean {
            return taskTipManager != null
        }
    }

    companion object {
        fun newInstance(worksEvent: WorksEvent, lessonInfo: EnterClassBean): CSNemoFragment {
            val fragment = CSNemoFragment()
            val bundle = Bundle()
            bundle.putSerializable("worksEvent", worksEvent)
            // The key must match the one read in parseBcm. A mismatch leaves mLessonInfo null.
            bundle.putParcelable("enterClassBean", lessonInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onStepHide() {
        super.onStepHide()
        MLog.d("LunarBcmFragment", "onStepHide")
        // isPlaying is compared with true, so a null value counts as not playing.
        if (SingleAudioPlayer.player.isPlaying == true) {
            SingleAudioPlayer.player.pause()
        }
        for (guide in guides) {
            guide.dismiss()
        }
        val parser = parser
        // In live mode, a MaterialActivity left on top is finished when this step hides.
        if (parser?.isLiveMode() == true) {
            val activity = ActivityUtils.get().topActivity
            if (activity is MaterialActivity && !activity.isFinishing) {
                activity.finish()
            }
        }
        // Only one save runs at a time. Both save callbacks clear the flag, so the next hide can
        // save again.
        if (isSvaingWork) {
            return
        }
        isSvaingWork = true
        runCatching {
            saveWork(
                isToCreate = true,
                saveBcmCallBack = object : SaveBcmCallBack {
                    override fun onSuccess(workUid: String) {
                        hideSavintPop()
                        mCreateData = BcmHelperV2.getBcmByUuid(context, workUid)
                        isSvaingWork = false
                        // isToVideo is consumed by one successful save. Block and role counts fall
                        // back to 0 when no bcm is found for the uid.
                        if (isToVideo){
                            stepKey?.let {
                                ReportDataHelper.submitData(it,mCreateData?.blocks?:0,mCreateData?.roles?:0)
                            }
                            isToVideo = false
                        }
                    }

                    override fun onFail(msg: String) {
                        hideSavintPop()
                        isSvaingWork = false
                        UploadSensor.submitWorkWhenSaveFailed(msg)
                    }
                }
            )
        }
        BlockTypeIconCache.clear()
        // These resets make the next show check guides again and build a new tip manager and
        // no-touch helper.
        guidesChecked = false
        taskTipManager?.onStepHide()
        taskTipManager = null
        longTimeNoTouchHelper?.pause()
        longTimeNoTouchHelper = null
    }

    override fun onDestroy() {
        super.onDestroy()
        MLog.d("LunarBcmFragment", "onDestroy")
        isDestroy = true
        // One runCatching wraps every release call. A throw skips all later calls, including
        // isStepFinish and the handler cleanup, and is only logged.
        runCatching {
            topQuitMenu.destroy()
            loadErrorBcmPopup.destroy()
            submitPopup.destroy()
            helpBannerPopup.destroy()
            helpVideoPopup.destroy()
            sharePopup?.destroy()
            redoConfirmPopup.destroy()
            reloadBcmPopup.destroy()
            commitErrorPopup?.destroy()
            coverPopup.destroy()
            mAudioPlayer.stop()
            mAudioPlayer.release()
            SynergyHelper.getInstance().closeSynergy()
            isStepFinish = true
            mAudioHandler.removeCallbacksAndMessages(null)
            mGuideHandler.removeCallbacksAndMessages(null)
            audioRunnableMap.clear()
            assistHelpBannerPopup.destroy()
            createAssistManager?.destory()
            taskTipManager?.onDestroy()

        }.onFailure {
            MLog.d("LunarBcmFragment", "onDestroy topQuit destroy error")
        }
    }

    /**
     * Lazy Unit property, so its body runs on the first read only; later reads, such as another
     * loadBcmDone after a refresh, do not register the callback or init synergy again. The first
     * read throws if lunarBcmView is null.
     */
    private val synergyInit: Unit by lazy {
        lunarBcmView!!.registerHandleMsgCallBack { p0 -> SynergyHelper.getInstance().handleMsgCallBack(p0) }
        SynergyHelper.getInstance().init(object : SynergyInitListener {
            override fun initSuccess() {

            }

            override fun onReady() {
                MLog.d("LunarBcmFragment", "synergy onReady")
                if (parser?.isEnableEditNewBcm() == false) {
                    lunarBcmView?.bcmFragment?.invokeMethod("enablePerform")
                }
                MLog.d("LunarBcmFragment", "autoPerformDisable" + parser?.isAutoPerformDisable)
                // Throws if parser became null after the safe calls above.
                parser?.isTeacherEditNewBcm = parser!!.isEnableEditNewBcm()
                // currentClassTime is scaled by 1000, so 90 becomes 90000. A null value gives 0.
                val time = (
                        parser?.currentClassTime ?: 0
                        ) * 1000
                val currentStepData = currentStepData

                // LinkedHashMap keeps the insertion order. Entries from createMetaData extraDatas
                // are added last and overwrite any fixed key with the same name.
                val linkedHashMap = LinkedHashMap<String, String>()
                linkedHashMap[StepKey.SEARCH_MODE] = "0"
                // 课程模式
                linkedHashMap[StepKey.CLASS_MODE] = parser?.classMode.toString()
                // 是否完成
                linkedHashMap[StepKey.STEP_FINISH] = currentStepData?.isProgressFinished().toString()
                // 课程ID
                linkedHashMap[StepKey.COURSE_ID] = currentStepData?.courseId.toString()
                // 课程名称
                linkedHashMap[StepKey.COURSE_NAME] = currentStepData?.courseName.toString()
                // 课包ID
                linkedHashMap[StepKey.PACKAGE_ID] = currentStepData?.packageId.toString()
                // 课包名字
                linkedHashMap[StepKey.PACKAGE_NAME] = currentStepData?.packageName.toString()
                // 进课堂的时间戳
                linkedHashMap[StepKey.ENTER_TIME] = parser?.enterTime.toString()
                // 课程开始的时间戳
                linkedHashMap[StepKey.START_TIME] = parser?.startTime.toString()
                // 课程结束的时间戳
                linkedHashMap[StepKey.END_TIME] = parser?.endTime.toString()
                // 学生教室ID
                linkedHashMap[StepKey.USER_ROOM_ID] = parser?.roomId.toString()
                // 步骤ID
                linkedHashMap[StepKey.STEP_ID] = parser?.stepId.toString()
                // 步骤类型
                linkedHashMap[StepKey.STEP_TYPE] = currentStepData?.nemoDetail?.stepType?.code.toString()
                linkedHashMap[StepKey.TIME] = time.toString()

                val metaVO: MetaVO? = createMetaData(true)
                metaVO?.extraDatas?.forEach { (t, u) ->
                    linkedHashMap[t] = u.toString()
                }
                SynergyHelper.getInstance().setReportData(linkedHashMap)
            }

            override fun onFaild() {
                MLog.e("LunarBcmFragment", "synergy onFaild")
            }
        })
    }


    override fun loadBcmDone() {
        super.loadBcmDone()

        CMLog.createCustomLog().addIndex("mLessonInfo", GsonUtil.parseGson(mLessonInfo))
            .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
            .addIndex("event", "加载BCM成功").commitLog("LunarBcmFragment")
        MLog.d("LunarBcmFragment", "onLoadBcmDone")
        // synergyInit is only touched in live mode, so synergy is never set up otherwise.
        parser?.let {
            if (it.isLiveMode()) {
                synergyInit
            }
        }
        // Load state is recorded before loadResourceSuccess and showUI, which run after it.
        waitForResult = false
        isLoadBcmSuccess = true
        loadResourceSuccess()
        // The UI is shown only when this step is in front.
        if (isStepShowInFront) {
            showUI()
        }

        PerformanceTracker.stopTracing(
            performanceName = "nemo",
            success = true,
            workId = workId,
            bcmUrl = BcmHelperV2.getBcmByUuid(context, workUid).bcm_url
        )


        mLessonInfo?.let {

            SensorsCustomReport.workCreate(
                it.workId.toString(),
                it.work_source ?: "课堂作品",
                if (it.stepType == 7) "H5" else "Nemo",
                it.workName,
                true,
                "加载BCM成功"
            )


        }

        // A refresh ends here on success: toast, dismiss loading, re-init the assistant, and clear
        // the flag. onLoadBcmError does the same on failure.
        if (isRefreshing) {
            toastNormal("刷新成功")
            loadingPop.dismiss()
            createAssistManager?.reInit()
            isRefreshing = false
        }

        //标记课程素材已打开
        if (!isGuideModel && isStepShowInFront) {
            markSucaiOpened()
        }


    }

    private fun markSucaiOpened() {
        val sucaiDao = ResourceDatabase.getInstance().sucaiDao()
        val id = currentStepData?.nemoDetail?.bcmContent?.materialId
        // RefreshEvent is posted only the first time opened flips to true. The record is written
        // back even when it was already opened.
        sucaiDao.querySucaiByID(id)?.let {
            if (!it.opened) {
                it.opened = true
                EventBus.getDefault().post(RefreshEvent())
            }
            ResourceDatabase.getInstance().sucaiDao()
                .insertAll(it)
        }
    }

    override fun onLoadBcmError(e: Exception?) {
        CMLog.createCustomLog().addIndex("mLessonInfo", GsonUtil.parseGson(mLessonInfo))
            .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
            .addIndex("errorMsg", e?.localizedMessage ?: "").commitLogAndException(
                "LunarBcmFragment",
                "加载BCM失败"
            )
        waitForResult = false
        isLoadBcmSuccess = false
        loadResourceFail()
        if (isStepShowInFront) {
            showUI()
        }
        PerformanceTracker.stopTracing(
            performanceName = "nemo",
            success = true,
            reason = e.toString(),
            workId = workId,
            bcmUrl = BcmHelperV2.getBcmByUuid(context, workUid).bcm_url
        )

        mLessonInfo?.let {
            SensorsCustomReport.workCreate(
                it.workId.toString(),
                it.work_source ?: "课堂作品",
                if (it.stepType == 7) "H5" else "Nemo",
                it.workName,
                false,
                "加载BCM失败"
            )
        }


        if (isRefreshing) {
            toastNormal("刷新失败")
            loadingPop.dismiss()
            createAssistManager?.reInit()
            isRefreshing = false
        }
    }


    override fun initMBcm() {
        super.initMBcm()
        parseBcm()
    }

    private fun parseBcm(isRefresh: Boolean = false) {
        // The lesson bean is re-read from arguments on every parse. A lesson work without it gets
        // an error toast and shows the UI without loading.
        mLessonInfo = arguments?.getParcelable<Parcelable>("enterClassBean") as? EnterClassBean
        if (mLessonInfo == null && worksEvent?.isLesson == true) {
            toastError(R.string.params_error)
            showUI()
            return
        }
        mLessonInfo?.let {
            // isFromCreateWork is true only when source equals 1.
            isFromCreateWork = it.source == 1
        }
        CMLog.createCustomLog().addIndex("mLessonInfo", GsonUtil.parseGson(mLessonInfo))
            .addIndex("worksEvent", GsonUtil.parseGson(worksEvent))
            .addIndex("event", "开始加载BCM").commitLog("LunarBcmFragment")
        getLessonInfoSuccess(isRefresh)
    }


    override fun needToInitBcm(): Boolean {
        return worksEvent?.isLesson == true
    }


    override fun needAutoSave(): Boolean {
        val detail = currentStepData?.nemoDetail
        // Auto-save is allowed only when guide is exactly 0. A missing detail gives false.
        val needAutoSave = detail?.guide == 0
        return if (needAutoSave) super.needAutoSave() else false
    }

    override fun initUserInfo(): WebUserInfo {
        MLog.d("LunarBcmFragment", "initUserInfo")
        // Without a cached user, the login UI is opened, but a user info with empty fields is
        // still returned.
        return if (MelbeRixHelper.cachedUserInfo == null) {
            goToLoginUi(null, null, true, null)
            WebUserInfo(id = "", name = "", token = "", imgUrl = "")
        } else {
            WebUserInfo(
                MelbeRixHelper.cachedUserInfo?.nickname,
                MelbeRixHelper.cachedUserInfo?.id.toString(),
                MelbeRixHelper.getAccountToken(),
                MelbeRixHelper.cachedUserInfo?.avatar_url,
            )
        }
    }

    override fun cloudClickLogin() {
        MLog.d("LunarBcmFragment", "cloudClickLogin")
    }

    override fun editMetaBeforeSave(metaVO: MetaVO?) {
        MLog.d("LunarBcmFragment", "editMetaBeforeSave")
        blankTimeHelper?.onPause()
        assistGuideHelper?.onPause()
        // Helpers are paused even when there is no lesson info. Extras are written only when both
        // the lesson info and metaVO exist.
        val info = mLessonInfo ?: return
        metaVO ?: return
        metaVO.extraDatas.let {
            it["linkId"] = info.linkId
            it["stepId"] = info.stepId
            it["courseType"] = info.courseType
            it["packageId"] = info.packageId
            // An empty workName falls back to courseName, with a "挑战-" prefix for challenge
            // lessons.
            it["shareTitle"] = if (info.workName.isEmpty())
                if (info.isChallenge()) "挑战-" + info.courseName
                else info.courseName.toString()
            else
                info.workName

            it["shareDescription"] = info.shareDescription
            metaVO.reviewState = info.workState
        }
    }

    override fun onMCreate() {
        MLog.d("LunarBcmFragment", "onMCreate")
    }

    private fun initLongTimeNoTouchHelper() {
        // The submit button anchors the helper in non-live mode. In live mode, or with no parser,
        // the help button is used.
        val submitView =
            if (parser != null && !parser!!.isLiveMode()) bcmCtrlView?.findViewById<ImageView>(R.id.bcmCtrlSubmit)
            else bcmCtrlView?.findViewById(R.id.bcmCtrlHelp)
        longTimeNoTouchHelper = LongTimeNoTouchHelper(
            submitView,
            this, reportParams, courseAnchor?.isLinkFinished() ?: false, currentStepData,
            parser?.courseDetailLink,
            taskTipHelper.shouldShowTaskPopup()
        ).apply {
            init()
        }
        longTimeNoTouchHelper?.start()
    }

    override fun onMPause() {
        MLog.d("LunarBcmFragment", "onMPause")
        // The record is cached before the touch helpers pause.
        cacheRecord()
        blankTimeHelper?.onPause()
        assistGuideHelper?.onPause()
    }
}

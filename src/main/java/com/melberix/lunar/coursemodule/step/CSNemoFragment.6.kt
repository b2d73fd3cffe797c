package com.melberix.lunar.coursemodule.step

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativecenter.bean.CreationMode
import com.melberix.creativecenter.bean.GuideHighlightInfo
import com.melberix.creativestore.bean.MetaVO
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.lunar.assist.utils.AssisGuideTimeTouchListener
import com.melberix.lunar.bean.CourseParams
import com.melberix.lunar.bean.CourseRecord
import com.melberix.lunar.bean.CourseRecordReq
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.event.GoBcmEV
import com.melberix.lunar.event.UploadPorgressEvent
import com.melberix.lunar.festival.FestivalPopManager
import com.melberix.lunar.interact.keyByLink
import com.melberix.lunar.interact.keyForLinkId
import com.melberix.lunar.listener.BcmDownloadCallBack
import com.melberix.lunar.livemodule.controller.LiveManager
import com.melberix.lunar.livemodule.data.LiveEditState
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.NemoBlankTimeTouchListener
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.view.ReactUploadDialog
import com.melberix.lunarb2c.R
import com.prinetia.xzz.utils.FileUtil
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.ThreadPoolUtil
import java.io.File
import java.util.HashMap
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// This file shows part 6 of 13 of the CSNemoFragment class. This part handles the
// guide highlight steps, lesson work downloads and saves, publishing and live submission.
// Members used here, declared in other parts:
//   private val bcmCtrlView: BcmCtrlView
//   val topQuitMenu: BcmQuitTopPopupView
//   val loadErrorBcmPopup: BasePopupView
//   val bcmShareView: BcmSharePopupView?
//   val reloadBcmPopup: BasePopupView
//   val mAudioPlayer: AudioPlayer
//   private fun publishWorkInBackground(data: CreateData, showProgress: Boolean, uuid: String?)
//   private fun handleGuideStage(info: GuideHighlightInfo, root: ViewGroup, screenWidth: Int, screenHeight: Int)
//   private fun handleGuideRole(info: GuideHighlightInfo, root: ViewGroup, screenWidth: Int, screenHeight: Int)
//   private fun handleGuideChangeBlock(info: GuideHighlightInfo, group: ViewGroup)
//   private fun handleAfterChangeBlock()
//   private fun handleGuideToolboxBase(info: GuideHighlightInfo, group: ViewGroup)
//   private fun handleAfterClickBlockBase()
//   private fun handleGuideToolbox(info: GuideHighlightInfo, group: ViewGroup)
//   private fun handleAfterSelectedBlock()
//   private fun handleGuideWorkSpace()
//   private fun handleAfterGuideWorkSpace()
//   private fun handleGuideRun(info: GuideHighlightInfo, group: ViewGroup)
//   private fun handleAfterBlockRun()
//   private fun handleGuideAfterRun(info: GuideHighlightInfo, group: ViewGroup)
//   fun getCurrentStepData(): NormalDetailStep?
//   fun isSupportEngineerCourse(): Boolean
class CSNemoFragment : NewBcmFragment(), ICourseStep {

    private var blankTimeHelper: NemoBlankTimeTouchListener? = null
    private var assistGuideHelper: AssisGuideTimeTouchListener? = null
    internal var mLessonInfo: EnterClassBean? = null
    internal var mCreateData: CreateData? = null
    internal var dialog: ReactUploadDialog? = null
    private var isDestroy = false
    private var startTime: Long = 0L
    private var retryCount = 1

    override fun getLeftTopView(x: Int, y: Int): View {
        return bcmCtrlView
    }

    private var currentGuideType = ""
    override fun hideLoadingPop() {
        super.hideLoadingPop()
        MLog.d("LunarBcmFragment", "hideLoadingPop")
        // 如果在重新加载弹窗显示的时候，隐藏掉
        reloadBcmPopup.dismiss()
    }

    override fun getCreationMode(): CreationMode {
        return CreationMode(1)
    }

    override fun afterGuideShow(highlightInfo: Array<out GuideHighlightInfo>?) {
        MLog.d("LunarBcmFragment", "afterGuideShow")
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        if (highlightInfo != null) {
            // Only a single highlight is handled; a null array or one with zero or several entries
            // shows no guide step.
            if (highlightInfo.size != 1) {
                return
            }
        } else {
            return
        }
        val info = highlightInfo[0] ?: return
        MLog.d(
            "LunarBcmFragmentGuide",
            "type = ${info.gudieType}, left = ${info.left},top = ${info.top},right = ${info.right}, bottom = ${info.bottom}"
        )
        val rootView = rootView ?: return
        // Remembers the type even when no branch below matches it. Unknown types are otherwise
        // ignored.
        currentGuideType = info.gudieType

        when (info.gudieType) {
            "stage" -> handleGuideStage(
                info,
                rootView,
                screenWidth,
                screenHeight
            )
            "role" -> handleGuideRole(
                info,
                rootView,
                screenWidth,
                screenHeight
            )
            "toolbox" -> {
                handleGuideToolbox(info, rootView)
            }
            "run" -> {
                handleGuideRun(info, rootView)
            }
            "after_run" -> {
                handleGuideAfterRun(info, rootView)
            }
            "change_block" -> {
                handleGuideChangeBlock(info, rootView)
            }
            "toolbox_base" -> {
                handleGuideToolboxBase(info, rootView)
            }
            "workspace" -> {
                handleGuideWorkSpace()
            }

        }
    }

    override fun afterDoGuideAction(guideType: String?) {
        MLog.d("LunarBcmFragment", "afterDoGuideAction, guideType = $guideType")
        // Only these five types have a follow-up action; "stage", "role", "after_run" and unknown
        // or null types do nothing here.
        when (guideType) {
            "toolbox" -> {
                handleAfterSelectedBlock()
            }
            "run" -> {
                handleAfterBlockRun()
            }
            "toolbox_base" -> {
                handleAfterClickBlockBase()
            }
            "change_block" -> {
                handleAfterChangeBlock()
            }
            "workspace" -> {
                handleAfterGuideWorkSpace()
            }
        }
    }

    override fun onMStop() {
        MLog.d("LunarBcmFragment", "onMStop")
    }

    override fun onMResume() {
        MLog.d("LunarBcmFragment", "onMResume")
        blankTimeHelper?.onResume()
        assistGuideHelper?.onResume()
    }

    override fun onMDestroy() {
        MLog.d("LunarBcmFragment", "onMDestroy")
        ThreadPoolUtil.post {
            try {
                // Runs on a pool thread and swallows every failure: a missing meta file, a missing
                // "block_cnt" key or a failed cast only prints a stack trace and sends no event.
                val metaVO = FileUtil.parse(File("$workPath.meta"), MetaVO::class.java)
                // The count is read as a Double and then truncated to Int, for example 12.0
                // becomes 12.
                val count = (metaVO.bcm_count["block_cnt"] as Double).toInt()
                val eventMap = HashMap<String, String>()
                eventMap.put("total", "$count")
                // Reported in whole seconds since startTime, for example 95400 ms becomes "95".
                eventMap.put("duration", ((SystemClock.elapsedRealtime() - startTime) / 1000).toString())
                context?.let {
                    CmHelper.sendNemoEvent(
                        it,
                        "sum_exit",
                        eventMap
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private var workSource: String? = null

    /**
     * requireView throws if this is first read before the view exists or after it is destroyed.
     */
    val lottieAnimationView: LottieAnimationView by lazy {
        requireView().findViewById<LottieAnimationView>(R.id.nemo_lavi_coding_success)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share view sees every result before the request code 101 check.
        bcmShareView?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null){
            sendPhotoData(data.getStringExtra("data")){ resultId,_ ->
                when(resultId){
                    // Result 0 switches to blocks, then plays the success animation and sound;
                    // result 1 only closes the top quit menu.
                    0 -> {
                        changeToBlock()
                        lottieAnimationView.visibility = View.VISIBLE
                        lottieAnimationView.playAnimation()
                        mAudioPlayer.play(R.raw.nemo_photo_coding_success)
                    }
                    1 -> topQuitMenu.dismiss()
                }
                Log.e("LunarBcmFragment", "onActivityResult: data:${data.getStringExtra("data")}")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventArrive(event: GoBcmEV) {
        changeStatus(0)
    }

    /**
     * This uses EventBus's default posting thread mode, so it runs on whatever thread posted the
     * event.
     */
    @Subscribe
    fun onEventArrive(event: UploadPorgressEvent?) {
        if (event == null) {
            return
        }
        // The maximum is the total upload count and the progress is the number uploaded so far.
        dialog?.setMax(event.uploadCount)
        dialog?.setProgress(event.uploadSuccessCount)
    }

    private fun getLessonInfoSuccess(isError: Boolean) {
        val lessonInfo = mLessonInfo ?: return
        worksEvent?.lessonId = lessonInfo.courseId
        worksEvent?.isLesson = true
        val coverPath = lessonInfo.coverPath

        if (!coverPath.isNullOrEmpty()) {
            coverPath?.let {
                if (it.isNotEmpty()) {
                    // Swaps the cover suffix for ".bcm", for example "w/123.cover" becomes
                    // "w/123.bcm". Anything after ".cover" is dropped.
                    worksEvent?.srcPath = "${it.split(".cover")[0]}.bcm"
                }
            }
        }
        // The source path above is set even on error, but the work is only initialised when there
        // was no error.
        if (isError) {
            return
        }
        afterInitMBcm()
    }

    private fun cacheRecord() {
        val mLessonInfo = this.mLessonInfo ?: return
        if (mLessonInfo.wasDone) return

        // A challenge counts as finished whenever workState is not 3. Other lessons also count as
        // finished when completeCourse is set.
        val isFinish = if (mLessonInfo.isChallenge) {
            mLessonInfo.workState != 3
        } else {
            mLessonInfo.completeCourse || mLessonInfo.workState != 3
        }
        context?.let {
            if (isFinish) {
                FestivalPopManager.instance.signNeedCoursePop(it, mLessonInfo.courseId)
            }
        }
        val courseParams =
            CourseParams(mLessonInfo.packageId, mLessonInfo.termId, mLessonInfo.courseId)
        val records = mutableListOf<CourseRecord>()
        // A finished link is stored with an empty step id, so only unfinished links keep the step
        // to return to.
        records.add(
            CourseRecord(
                mLessonInfo.linkId.toInt(),
                if (isFinish) {
                    ""
                } else {
                    mLessonInfo.stepId.orEmpty()
                },
                mLessonInfo.stepType
            )
        )
        val recordReq = CourseRecordReq(mLessonInfo.courseId, records)
        val uid = MelbeRixHelper.getCachedUserInfo()?.id
        // Records are kept per user in their own store. One entry holds the record under the link
        // and course key, and the next holds the last linkId for the course.
        SPUtil.getInstance("course_link_record_$uid").put(
            keyByLink(mLessonInfo.linkId.toString(), courseParams),
            GsonUtil.getInstance().toJson(recordReq),
            true
        )
        SPUtil.getInstance("course_link_record_$uid").put(keyForLinkId(courseParams), mLessonInfo.linkId, true)
    }

    internal fun downloadWork(isError: Boolean, isReset: Boolean,method:(() -> Unit)? = null) {
        val lessonInfo = mLessonInfo ?: return
        val data = CreateData()
        data.worksName = worksEvent?.name
        data.bcm_url = lessonInfo.bcmUrl
        workSource = "课堂作品"
        data.template_type = 2
        data.template_id = lessonInfo.courseId
        data.term_id = lessonInfo.termId
        // work_id is left unset unless the id is positive.
        if (lessonInfo.workId > 0) {
            data.work_id = lessonInfo.workId.toString() + ""
        }
        data.reviewState = lessonInfo.workState
        data.linkId = lessonInfo.linkId
        data.stepId = lessonInfo.stepId
        data.courseType = lessonInfo.courseType
        data.packageId = lessonInfo.packageId
        data.bcmVersion = lessonInfo.bcmVersion
        data.materialsUrl = worksEvent?.materialsUrl
        // On reset the template bcmUrl is downloaded. Otherwise the saved work URL wins and falls
        // back to the template when it is null or empty.
        if (isReset) {
            data.coverPath = "$workPath" + ".cover"
            data.bcm_url = lessonInfo.bcmUrl
            data.workDetailUrl = lessonInfo.workBcmUrl
        } else {
            data.bcm_url = if (lessonInfo.workBcmUrl.isNullOrEmpty()) {
                lessonInfo.bcmUrl
            } else {
                lessonInfo.workBcmUrl
            }
        }

        BcmHelperV2.download(
            isError, false, data, null,
            object : BcmDownloadCallBack {
                override fun onSuccess(data: CreateData?) {
                    // The flag is cleared on both success and error, before any lifecycle check.
                    AppConstants.HAS_BCM_DOWNLOAD = false
                    val activity = activity
                    // With no activity, or one that is finishing or destroyed, the result is
                    // dropped and method is never invoked.
                    if (activity != null) {
                        if (activity.isFinishing || activity.isDestroyed) {
                            return
                        }
                        requireActivity().runOnUiThread {
                            if (isReset) {
                                reloadBcm(false)
                            } else {
                                // Turns the cover path into the work path, for example "w/9.cover"
                                // becomes "w/9.bcm".
                                worksEvent?.srcPath = data?.coverPath?.replace(".cover", ".bcm")
                                afterInitMBcm()
                            }
                            method?.invoke()
                        }
                    }
                }

                override fun onError(msg: String?) {
                    AppConstants.HAS_BCM_DOWNLOAD = false
                    val activity = activity ?: return
                    if (activity.isFinishing || activity.isDestroyed) {
                        return
                    }
                    // The first failure sets retryCount to 2, so the download is tried at most
                    // four times in all. After the fourth failure the counter goes back to 1, so a
                    // later call starts over, and the error popup is shown. Retries pass isError
                    // as false.
                    if (retryCount < 4) {
                        retryCount++
                        downloadWork(false, isReset)
                    } else {
                        retryCount = 1
                        loadErrorBcmPopup.show()
                        loadErrorBcmPopup.dialog?.hideNavigationBar()
                    }
                }
            })
    }

    internal fun saveAndCommitWork() {
        saveWork(true, object : SaveBcmCallBack {
            // Publishing starts only after the save succeeds and has produced a uuid.
            override fun onSuccess(uuid: String) {
                publishWork(uuid)
            }

            override fun onFail(msg: String) {
                // On failure the saving popup is hidden and nothing is published.
                hideSavintPop()
                UploadSensor.submitWorkWhenSaveFailed(msg)
            }
        })
    }

    internal fun submitLiveWork(uploadWork: Boolean, showCompleteAnim: Boolean) {
        reportStepUnlock(this)
        // Every registered live callback is told about the current step; its id is null when there
        // is no step data.
        LiveManager.getImService()?.callbackSet?.foreachI { liveCallback ->
            liveCallback.onRequireWork(getCurrentStepData()?.id, uploadWork, showCompleteAnim)
        }
        // The edit status is marked finished after the callbacks are notified.
        LiveManager.getUserService()
            ?.requestApiUpdateMineEditStatus(LiveEditState.CODE_FINISH)
    }

    private fun publishWork(uuid: String?, pergress: Boolean = true) {
        val data = BcmHelperV2.getBcmByUuid(context, uuid)
        data.resetWorkUrl = true
        mCreateData = data
        hideSavintPop()
        if (pergress) {
            // When the fragment is gone, this returns before the background publish is started, so
            // nothing is uploaded.
            if (!isAdded || isDetached || isDestroy) {
                return
            }
            // One dialog is created and reused; its progress is reset on every publish.
            if (dialog == null) {
                dialog = context?.let { ReactUploadDialog(it, data) }
                dialog?.setIsEngineCourse(isSupportEngineerCourse())
            }
            dialog?.resetProgress()
            activity?.runOnUiThread {
                dialog?.show()
            }
        }

        // The publish runs on a pool thread. Upload progress comes back through
        // UploadPorgressEvent.
        ThreadPoolUtil.post {
            publishWorkInBackground(data, pergress, uuid)
        }

    }
}

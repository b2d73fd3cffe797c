/*
 * Runs an interactive-video lesson on top of the block-program editor base fragment. onViewCreated
 * reads the lesson and video config from the arguments, records attendance and installs a quit
 * popup. initMBcm, or downLoadWork with its retries, points worksEvent.srcPath at a local .bcm
 * file and hands over to afterInitMBcm. Submitting goes continueCommit → commitWorkWithState →
 * saveAndCommitWork → publishWork, which uploads through PublishWorkUploadCallback;
 * commitWorkAfterUpload then reports the work and commitSuccess shows the result. Leaving goes
 * checkState → saveEnd → saveDone, which posts worksEvent and finishes. These paths share
 * lessonInfo (whose workState they rewrite), the upload dialog, isHandleCommitWork and
 * isRefreshing.
 */
package com.melberix.lunar.interact

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ThreadUtils
import com.melberix.cmlog.CMLog
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativecenter.bean.CreationMode
import com.melberix.creativecenter.utils.CreativeStatusBarUtil
import com.dranorel.creativestore.CreativeStoreUtils
import com.melberix.creativestore.bean.MetaVO
import com.melberix.creativestore.bean.WebUserInfo
import com.melberix.creativestore.jsbridge.bean.PluginJsBridgeBaseBean
import com.melberix.creativestore.jsbridge.listener.PluginMsgResultListener
import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.bean.AttendanceBean
import com.melberix.lunar.bean.CommitWorkResult
import com.melberix.lunar.bean.CourseParams
import com.melberix.lunar.bean.CourseWorkState
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.GetMiaoCodeRequest
import com.melberix.lunar.bean.InteractiveVideoRecord
import com.melberix.lunar.bean.UpdateCourseDetailEV
import com.melberix.lunar.bean.WorkCommitInfo
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.feedback.FeedBackContenBean
import com.melberix.lunar.coursemodule.feedback.FeedbackHelper
import com.melberix.lunar.dialog.pop.CmLessonQuitePop
import com.melberix.lunar.dialog.pop.CmQuitePop
import com.melberix.lunar.dialog.pop.CreateCustomDialogPopTwo
import com.melberix.lunar.dialog.pop.FullScreenLoadErrorPop
import com.melberix.lunar.dialog.pop.FullScreenReloadBcmPop
import com.melberix.lunar.event.GoBcmEV
import com.melberix.lunar.event.UploadPorgressEvent
import com.melberix.lunar.event.WorkUplodSuccessEV
import com.melberix.lunar.festival.FestivalPopManager
import com.melberix.lunar.http.DiscoveryNetUtil
import com.melberix.lunar.listener.BcmDownloadCallBack
import com.melberix.lunar.pop.LoadingPopup
import com.melberix.lunar.presenter.queryWorkStatus
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.AppConstants
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.NemoBlankTimeTouchListener
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.SoundPoolManager
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.goToLoginUi
import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.view.BcmSharePopupView
import com.melberix.lunar.view.BcmSubmitSuccessView
import com.melberix.lunar.view.LoadingView
import com.melberix.lunar.view.ReactUploadDialog
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.FileUtil
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.ThreadPoolUtil
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation

import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Supplies the base fragment's hooks for creation mode, video, loading views and metadata; many
 * hooks are deliberately left empty.
 */
class InteractFragment : NewBcmFragment() {
    val TAG = "InteractFragment"
    /**
     * Taken from the "course_detail" argument. Most submit and download methods dereference it
     * with !!, so they must only run when it was supplied.
     */
    var lessonInfo: EnterClassBean? = null
        private set
    private var commonService: CommonService? = null
    /**
     * Becomes true as soon as commitWorkAfterUpload sends a commit request, whatever its outcome.
     * From then on checkState refreshes the review state from the server before saving.
     */
    private var isHandleCommitWork: Boolean = false
    /**
     * Counts download attempts, starting at 1. downLoadWork's onError retries while it is below 4:
     * failures at 1, 2 and 3 raise it to 2, 3 and 4 and retry, and the fourth failure shows the
     * error. That is four attempts in all, after which the count resets to 1.
     */
    private var retryCount: Int = 1
    internal val permissions = buildImagePermissions()
    private val discoveryNetUtils: DiscoveryNetUtil by lazy { DiscoveryNetUtil() }

    /**
     * 交互视频相关
     */
    private var blankTimeHelper: NemoBlankTimeTouchListener? = null
    /**
     * Read from the "interact_config" argument. Its presence alone decides hasVideo and is half of
     * showVideoAfterLoading.
     */
    var interactConfig: InteractConfig? = null
        private set
    /**
     * Created once by initVideoView; hideVideo and showVideo do nothing while it is null.
     */
    internal var bcmPlayFragment: MediaPlayInteractFragment? = null
    private var flVideo: FrameLayout? = null
    internal var isShowVideo = false

    /**
     * True when lessonInfo.source is 1; it stops showVideoAfterLoading from returning true.
     */
    var isFromCreateWork: Boolean = false
        private set

    /**
     * Holds the CreateData most recently prepared by publishWork.
     */
    var mCreateData: CreateData? = null

    /**
     * The first access builds a fixed-size view centred in rootView and adds it there, so it must
     * not be touched before rootView exists. Later accesses return the same view.
     */
    val lottieAnimationView: LottieAnimationView by lazy {
        val lottieView = LottieAnimationView(context)
        val params = ConstraintLayout.LayoutParams(
            dimen(cn.melberix.cv.imview.R.dimen.dp_422),
            dimen(cn.melberix.cv.imview.R.dimen.dp_225)
        )
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        lottieView.layoutParams = params
        lottieView.setAnimation("lottie/photo_coding_success.json")
        lottieView.id = R.id.view_lottie_anim
        rootView?.addView(lottieView)
        lottieView.addAnimatorListener(LottieAnimationListener(this))
        lottieView
    }
    /**
     * Read once when the fragment is constructed, defaulting to 1 when the preference is absent.
     */
    internal var userState = SPUtil.getInstance(SPUtil.NAME_COURSE).getInt("b2c_user_state", 1)

    private var loadErrorBcmPop: FullScreenLoadErrorPop? = null

    /**
     * The arguments are read before super.onViewCreated so that anything super triggers already
     * sees lessonInfo and interactConfig. Exceptions thrown by super are printed and swallowed,
     * and setup goes on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        commonService = RetrofitManager.get().create(CommonService::class.java)
        val bundle = arguments
        lessonInfo = bundle?.getParcelable("course_detail")
        interactConfig = bundle?.getSerializable("interact_config") as? InteractConfig
        try {
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Missing arguments only abort the fragment in lesson mode. Otherwise execution continues
        // with the null values.
        if (lessonInfo == null || interactConfig == null) {
            if (worksEvent != null && worksEvent!!.isLesson) {
                CMLog.createCustomLog()
                    .add("lessonInfo", GsonUtil.parseGson(lessonInfo))
                    .add("interactConfig", GsonUtil.parseGson(interactConfig))
                    .commitLogAndException("老课交互视频异常", "参数错误")
                toastError(R.string.params_error)
                finish()
                return
            }
        }
        XPopup.setShadowBgColor(color(R.color._800A002A))
        CMLog.createCustomLog()
            .add("lessonInfo", GsonUtil.parseGson(lessonInfo))
            .add("interactConfig", GsonUtil.parseGson(interactConfig))
            .commitLog("进入老课交互视频上课")
        // Attendance is sent only in lesson mode, and only when packageId, termId and lessonId are
        // all non-zero. The response is ignored in every case.
        lessonInfo?.let {
            isFromCreateWork = it.source == 1
            //添加课程考勤打卡
            if (worksEvent?.isLesson == true) {
                if (it.packageId != 0L && worksEvent?.termId != 0L && worksEvent?.lessonId != 0L) {
                    val attendanceBean = AttendanceBean(
                        it.packageId,
                        worksEvent?.termId ?: 0,
                        worksEvent?.lessonId ?: 0
                    )
                    commonService!!.attendanceClass(
                        RequestBody.create(
                            "application/json".toMediaTypeOrNull(), GsonUtil.getInstance()
                                .toJson(attendanceBean)
                        )
                    )
                        .compose(ThreadScheduler.compose())
                        .subscribe(object : CommonSubcriber<Any>() {
                            override fun onSuccess(any: Any?) {

                            }

                            override fun onFailure(code: String, msg: String) {
                            }

                            override fun onNetError(code: String, msg: String) {
                            }
                        })
                }
            }
        }

        // Scoped to this fragment through ViewModelProvider. The timer is started in loadBcmDone,
        // restarted on every dispatched touch, and paused and resumed with the fragment.
        blankTimeHelper = ViewModelProvider(this)[NemoBlankTimeTouchListener::class.java]
        blankTimeHelper?.listen {
        }

        // Baseline for the session duration reported by onMDestroy. It uses elapsedRealtime, so
        // device clock changes do not affect it.
        startTime = SystemClock.elapsedRealtime()

        // The same lesson-versus-create choice is made again in onTopMenuClick, so the popup added
        // here is the one that later gets shown.
        val quitePopup =
            if (worksEvent?.isLesson == true) lessonQuitPopup else createQuitPopup
        quitePopup.id = R.id.view_quit_pop
        rootView?.addView(quitePopup, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        initPopAdView()
    }

    private fun initPopAdView() {
    }

    /**
     * Receives the activity results forwarded from onActivityResult.
     */
    internal val bcmShareView by lazy {
        BcmSharePopupView(
            requireContext(),
            InteractBcmShareCallback(this@InteractFragment)
        )
    }
    internal val sharePopup: BasePopupView by lazy {
        XPopup.Builder(context)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight())
            .popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(SharePopupCallback(this@InteractFragment))
            .asCustom(bcmShareView)
    }

    private val lessonQuitPopup: CmLessonQuitePop by lazy {
        CmLessonQuitePop(requireContext(), LessonQuitCallback(this@InteractFragment))
    }

    internal val createQuitPopup: CmQuitePop by lazy {
        CmQuitePop(requireContext(), CreateQuitPopupCallBack(this@InteractFragment))
    }

    /**
     * Shown by commitSuccess after a work has been reported successfully.
     */
    private val submitSuccessPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasNavigationBar(false)
            .hasStatusBar(false)
            .setPopupCallback(SubmitSuccessPopupCallback(this@InteractFragment))
            .asCustom(BcmSubmitSuccessView(requireContext(), SubmitSuccessCallback(this@InteractFragment)))
    }

    /**
     * Dismissed by hideLoadingPop and onLoadBcmError only when isRefreshing is set.
     */
    val loadingPop: BasePopupView by lazy {
        XPopup.Builder(requireContext())
            .dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .hasStatusBar(false).hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(LoadingPopup(requireContext(), 0))
    }

    /**
     * enterTime must come from elapsedRealtime to be comparable. Integer division drops the
     * fraction: entering at 10000 ms and leaving at 95500 ms reports 85 s. No event is sent when
     * the argument is missing (0).
     */
    override fun onDestroy() {
        //老课生源,记录退出交互视频事件
        lessonInfo?.let {
            val enterTime = arguments?.getLong("enterTime") ?: 0
            if (enterTime != 0L) {
                val duration = (SystemClock.elapsedRealtime() - enterTime) / 1000
                MLog.d(TAG, "interact video duration = $duration")
                CmHelper.sendQuitLinkEvent(
                    requireContext(),
                    it.linkName ?: "",
                    it.linkId,
                    duration,
                    it.courseId
                )
            }
        }
        super.onDestroy()
    }

    private var startTime: Long = 0

    /**
     * Runs on a pool thread. It reads block_cnt from the work's .meta file as a Double, the type a
     * Gson map gives for numbers, and reports it as an integer string (12.0 becomes "12") along
     * with the seconds since startTime. A missing file, missing key or any other exception only
     * prints a stack trace.
     */
    override fun onMDestroy() {
        ThreadPoolUtil.post {
            try {
                val totalBlock = FileUtil.parse(
                    File(workPath + ".meta"),
                    MetaVO::class.java
                ).bcm_count["block_cnt"] as Double

                val map = HashMap<String, String>()
                map["total"] = "" + totalBlock.toInt()
                map["duration"] = "" + ((SystemClock.elapsedRealtime() - startTime) / 1000)
                CmHelper.sendNemoEvent(
                    requireContext(),
                    "sum_exit",
                    map
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies the lesson into worksEvent and derives the program path from the cover path. For
     * example "/d/w1.cover" is split on ".cover" to "/d/w1", which gives "/d/w1.bcm". coverPath
     * must not be null.
     */
    private fun getLessonInfoSuccess() {
        lessonInfo?.let {
            worksEvent?.video = it.taskUrl
            worksEvent?.lessonId = it.courseId
            worksEvent?.isLesson = true
            worksEvent?.srcPath = it.coverPath!!.split(Regex("\\.cover"))[0] + ".bcm"
            afterInitMBcm()
        }
    }

    /**
     * The share view gets every result first. Only request 101 with RESULT_OK and non-null data
     * goes on to sendPhotoData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        bcmShareView.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            run {
                sendPhotoData(
                    data.getStringExtra("data")
                ) { code, errorMessage ->
                    if (code == 0) {
                        // Only a callback code of 0 switches to the block view and plays the
                        // success sound and Lottie animation. The log line runs for every code.
                        changeToBlock()
                        SoundPoolManager.instance.play(R.raw.nemo_photo_coding_success)
                        lottieAnimationView.visibility = View.VISIBLE
                        lottieAnimationView.playAnimation()
                    }
                    Log.e(TAG, "onActivityResult: data:" + data.getStringExtra("data"))
                }
            }
        }
    }

    /**
     * When true, the loading hooks add a "refresh" toast and dismiss loadingPop, in both the
     * success and the error path.
     */
    internal var isRefreshing = false

    /**
     * Builds the download request from lessonInfo and sets work_id only when workId > 0. The final
     * bcm_url is chosen below: a reset always takes the course bcmUrl; otherwise a saved
     * workBcmUrl wins, and an empty one falls back to bcmUrl. A reset also points coverPath at the
     * current workPath so the template overwrites the local work.
     */
    fun downLoadWork(showLoading: Boolean, isReset: Boolean) {
        val createData = CreateData()
        createData.worksName = worksEvent?.name
        createData.bcm_url = lessonInfo!!.workBcmUrl
        createData.template_type = 2
        createData.template_id = lessonInfo!!.courseId
        createData.term_id = lessonInfo!!.termId
        if (lessonInfo!!.workId > 0) {
            createData.work_id = "" + lessonInfo!!.workId
        }
        createData.linkId = lessonInfo!!.linkId
        createData.stepId = lessonInfo!!.stepId
        createData.courseType = lessonInfo!!.courseType
        createData.reviewState = lessonInfo!!.workState
        createData.bcmVersion = lessonInfo!!.bcmVersion
        if (isReset) {
            createData.coverPath = "$workPath.cover"
            createData.bcm_url = lessonInfo!!.bcmUrl
        } else if (TextUtils.isEmpty(lessonInfo!!.workBcmUrl)) {
            createData.bcm_url = lessonInfo!!.bcmUrl
        } else {
            createData.bcm_url = lessonInfo!!.workBcmUrl
        }
        BcmHelperV2.download(
            showLoading,
            false,
            createData,
            null,
            object : BcmDownloadCallBack {
                // The download flag is cleared on both outcomes. The result is ignored once the
                // fragment is detached, and the follow-up runs on the UI thread because the
                // callback thread is not assumed.
                override fun onSuccess(data: CreateData) {
                    AppConstants.HAS_BCM_DOWNLOAD = false
                    retryCount = 1
                    if (isDetached) {
                        return
                    }
                    ThreadUtils.runOnUiThread {
                        if (isReset) {
                            reloadBcm()
                        } else {
                            // For example "/d/w1.cover" becomes "/d/w1.bcm". Note that replace
                            // changes every ".cover" in the path, not only the suffix.
                            worksEvent?.srcPath = data.coverPath.replace(".cover", ".bcm")
                            afterInitMBcm()
                        }
                    }
                }

                override fun onError(msg: String) {
                    AppConstants.HAS_BCM_DOWNLOAD = false
                    if (isDetached) return
                    // Retries call downLoadWork recursively with showLoading false, so only the
                    // first attempt can show the loading UI.
                    if (retryCount < 4) {
                        retryCount++
                        downLoadWork(false, isReset)
                    } else {
                        retryCount = 1
                        showLoadingError(isReset)
                        MLog.e(TAG, "downLoadWork::onError::msg:$msg")
                    }
                }
            })
    }

    override fun initMBcm() {
        getLessonInfoSuccess()
    }

    /**
     * With true, closing the popup only dismisses it and leaves the fragment open; with false,
     * closing it finishes the fragment. downLoadWork passes its isReset flag, and onLoadBcmError
     * always passes false.
     */
    fun showLoadingError(isLoadBcmCache: Boolean) {
        loadErrorBcmPop = FullScreenLoadErrorPop(requireContext()) {
            if (isLoadBcmCache) {
                loadErrorBcmPop?.dismiss()
                loadErrorBcmPop = null
            } else {
                finish()
            }
        }
        XPopup.Builder(requireContext()).dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(false).hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(loadErrorBcmPop).show()
    }

    private var reloadBcmPop: FullScreenReloadBcmPop? = null
    /**
     * The block is handed to the popup callback. The popup itself is dismissed and cleared by
     * hideLoadingPop once loading ends.
     */
    fun showReloading(block: (() -> Unit)?) {
        reloadBcmPop = FullScreenReloadBcmPop(requireContext())

        XPopup.Builder(requireContext()).dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasNavigationBar(false)
            .hasStatusBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(ReloadingPopupCallback(block))
            .asCustom(reloadBcmPop).show()
    }

    override fun getCreationMode(): CreationMode {
        return CreationMode(1)
    }

    override fun showUploadButton(): Boolean {
        return false
    }

    override fun cloudClickLogin() {
    }

    override fun needGuideView(): Boolean {
        return false
    }

    override fun getLeftTopView(screenWidthPx: Int, screenHeightPx: Int): View? {
        return null
    }

    /**
     * True exactly when the video config was supplied.
     */
    override fun hasVideo(): Boolean {
        return interactConfig != null
    }

    /**
     * flVideo is non-null whenever bcmPlayFragment is, because initVideoView sets both. The
     * container is hidden before the child fragment is told to hide.
     */
    override fun hideVideo() {
        bcmPlayFragment?.also {
            flVideo!!.visibility = View.GONE
            it.onHide()
            isShowVideo = false
            it.hideVideo()
        }
    }

    override fun showVideo() {
        bcmPlayFragment?.also {
            flVideo!!.visibility = View.VISIBLE
            it.onShow()
            isShowVideo = true
            it.showVideo()
        }
    }

    override fun showVideoAfterLoading(): Boolean {
        return interactConfig != null && !isFromCreateWork
    }

    /**
     * The background is set on every call, but the child fragment is created and added only once.
     * commitNowAllowingStateLoss adds it synchronously even after state was saved, and lessonInfo
     * must be non-null.
     */
    override fun initVideoView(videoParent: FrameLayout?, containerId: Int) {
        videoParent?.setBackgroundColor(Color.BLACK)
        if (bcmPlayFragment != null) {
            return
        }
        this.flVideo = videoParent
        bcmPlayFragment = BcmInteractDotFragment()
        bcmPlayFragment?.lessonInfo = lessonInfo!!
        childFragmentManager.beginTransaction().add(containerId, bcmPlayFragment!!)
            .commitNowAllowingStateLoss()
    }

    /**
     * Always shows the error popup that finishes the fragment on close. A refresh additionally
     * gets a toast and loses its loading popup.
     */
    override fun onLoadBcmError(throwable: Exception?) {
        showLoadingError(false)
        MLog.e(TAG, "onLoadBcmError")
        if (isRefreshing) {
            toastNormal("刷新失败")
            loadingPop.dismiss()
        }
    }

    /**
     * Every pause stores the video progress and completion record through cacheRecord.
     */
    override fun onMPause() {
        cacheRecord()
        blankTimeHelper?.onPause()
    }

    override fun onMResume() {
        blankTimeHelper?.onResume()
    }

    override fun needToInitBcm(): Boolean {
        return worksEvent?.isLesson ?: false
    }

    override fun afterDoGuideAction(action: String?) {

    }

    /**
     * The blank-time timer only starts once the program has finished loading.
     */
    override fun loadBcmDone() {
        super.loadBcmDone()
        blankTimeHelper?.launch()
    }

    /**
     * Clears, in order, the reload popup, the full-screen loading view and, during a refresh,
     * loadingPop with a toast.
     */
    override fun hideLoadingPop() {
        super.hideLoadingPop()
        reloadBcmPop?.also {
            it.dismiss()
            reloadBcmPop = null
        }
        loadingView?.also {
            rootView?.removeView(it)
        }
        if (isRefreshing) {
            toastNormal("刷新成功")
            loadingPop.dismiss()
        }
    }

    /**
     * Each call creates a new full-screen LoadingView and keeps only the latest reference;
     * hideLoadingPop removes that one from rootView.
     */
    override fun showLoading() {
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        loadingView = LoadingView(requireContext(), null)
        loadingView?.layoutParams = params
        loadingView?.id = R.id.view_loading
        rootView?.addView(loadingView)
    }

    override fun onRecievePluginSyncMsg(bean: PluginJsBridgeBaseBean) {
    }

    override fun onRecievePluginAsyncMsg(
        bean: PluginJsBridgeBaseBean,
        listener: PluginMsgResultListener
    ) {
    }

    /**
     * Adds link, step, course type, commit permission, package and share texts to the extras and
     * copies workState into the meta review state. The share title prefers workName; an empty one
     * falls back to the course name, prefixed for challenges.
     */
    override fun editMetaBeforeSave(vo: MetaVO) {
        lessonInfo?.let {
            // The extra data is taken from the fragment's current meta, not from the argument
            val extraData: MutableMap<String, Any?> = metaVO?.extraDatas ?: HashMap()
            extraData["linkId"] = it.linkId
            extraData["stepId"] = it.stepId ?: ""
            extraData["courseType"] = it.courseType
            extraData["isCanCommitWork"] = it.isCanCommitWork
            extraData["packageId"] = it.packageId
            var workName = if (it.workName.isEmpty()) {
                if (it.isChallenge) {
                    "挑战-" + it.courseName
                } else {
                    "" + it.courseName
                }
            } else {
                it.workName
            }
            extraData["shareTitle"] = workName
            extraData["shareDescription"] = it.shareDescription
            metaVO?.reviewState = it.workState
        }
    }

    /**
     * Any touch routed here restarts the blank-time countdown; the event itself is not consumed or
     * inspected.
     */
    fun dispatchTouchEvent(ev: MotionEvent) {
        blankTimeHelper?.restart()
    }

    /**
     * Does nothing without lessonInfo, and a challenge already marked done is not written again.
     */
    fun cacheRecord() {
        val li = lessonInfo ?: return
        if (li.isChallenge) {
            if (li.wasDone) {
                return
            }
        }
        // wasDone is sticky and only recomputed while it is false. A challenge counts as done when
        // workState is not 3; other lessons also count when completeCourse is set. Example: a
        // normal lesson with completeCourse false is not done at workState 3 but is done at
        // workState 1.
        if (!li.wasDone) {
            lessonInfo!!.wasDone = if (lessonInfo?.isChallenge == true) {
                lessonInfo!!.workState != 3
            } else {
                lessonInfo!!.completeCourse ||
                        lessonInfo!!.workState != 3
            }
        }
        if (lessonInfo!!.wasDone) {
            FestivalPopManager.getInstance().signNeedCoursePop(requireContext(), li.courseId)
        }
        // Any failure while serialising the progress leaves this null, and the record is stored
        // without progress.
        var videoCacheRecord: String? = null
        try {
            videoCacheRecord = if (bcmPlayFragment != null) {
                Gson().toJson(bcmPlayFragment!!.helper?.getVideoProgressCache())
            } else {
                null
            }
        } catch (e: Exception) {

        }
        val params =
            CourseParams()
        params.setPackageId(li.packageId)
        params.setTerm_id(li.termId)
        params.setCourse_id(li.courseId)
        val bean =
            InteractiveVideoRecord(li.packageId, li.termId, li.courseId, li.linkId, videoCacheRecord, li.wasDone)
        // Both preference files are per user, suffixed with the cached user id (empty when none is
        // cached). The first stores the full record under the link key; the second stores the
        // latest linkId for the course.
        SPUtil.getInstance("interactive_link_record_${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}").put(
            keyByLink(li.linkId.toString(), params),
            Gson().toJson(bean),
            true
        )
        SPUtil.getInstance("course_link_record_${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}").put(
            keyForLinkId(params),
            li.linkId,
            true
        )
    }

    override fun getLandScreenHeight(): Int {
        return CreativeStatusBarUtil.getWindow(requireContext()).decorView.height
    }

    /**
     * This is the exit save path. After a commit in lesson mode, each server query attempt gets 3
     * s; because timeout precedes retry, retry(4) allows up to five attempts. Every outcome,
     * including failure, still reaches saveEnd.
     */
    fun checkState() {
        if (worksEvent?.isLesson == true && isHandleCommitWork) {
            commonService!!.getCourseWorkState(
                lessonInfo!!.courseId, lessonInfo!!.linkId)
                .compose(ThreadScheduler.compose())
                .timeout(3, TimeUnit.SECONDS)
                .retry(4)
                .subscribe(object : CommonSubcriber<CourseWorkState>() {
                    override fun onSuccess(state: CourseWorkState?) {
                        state?.let {
                            val queryWorkStatus = queryWorkStatus(it.reviewState)
                            metaVO?.setReviewState(queryWorkStatus)
                        }
                        saveEnd()
                    }

                    override fun onFailure(code: String, msg: String) {
                        saveEnd()
                    }

                    override fun onNetError(code: String, msg: String) {
                        saveEnd()
                    }
                })
        } else {
            saveEnd()
        }
    }

    /**
     * On success saveDone posts the result and finishes. A failed save does nothing, so the
     * fragment stays open.
     */
    private fun saveEnd() {
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(workUid: String) {
                saveDone()
            }

            override fun onFail(errorMsg: String) {

            }
        })
    }

    /**
     * The saving popup covers the state query. A returned reviewState is mapped into
     * lessonInfo.workState; a null state, failure or network error continues with the workState
     * already held.
     */
    fun continueCommit(block: (() -> Unit)?) {
        showSavingPop()
        commonService!!.getCourseWorkState(
            lessonInfo!!.courseId, lessonInfo!!.linkId)
            .compose(ThreadScheduler.compose())
            .retry(4)
            .subscribe(object : CommonSubcriber<CourseWorkState>() {
                override fun onSuccess(state: CourseWorkState?) {
                    if (state == null) {
                        hideSavintPop()
                        commitWorkWithState(block)
                    } else {
                        hideSavintPop()
                        lessonInfo!!.workState = queryWorkStatus(state.reviewState)
                        commitWorkWithState(block)
                    }
                }

                override fun onFailure(code: String, msg: String) {
                    hideSavintPop()
                    commitWorkWithState(block)
                }

                override fun onNetError(code: String, msg: String) {
                    hideSavintPop()
                    commitWorkWithState(block)
                }
            })
    }

    /**
     * workState 0 asks for confirmation first: confirm commits and cancel only runs block. States
     * 1–3 commit directly. Any other value does nothing and block is never run.
     */
    private fun commitWorkWithState(block: (() -> Unit)?) {
        when (lessonInfo!!.workState) {
            0 -> {
                val createCustomDialogPop =
                    CreateCustomDialogPopTwo(requireContext())
                createCustomDialogPop.setTopImgResource(R.drawable.ic_top_cat_search)
                    .setRightBgResource(R.drawable.selector_bg_create_dialog_confirm)
                    .contentStr(string(R.string.bcm_cover_content))
                    .leftBtnStr("取消").rightBtnStr("确认")
                createCustomDialogPop.setRightClickListener {
                    createCustomDialogPop.dismiss()
                    saveAndCommitWork(true, block)
                }
                createCustomDialogPop.setLeftClickListener {
                    createCustomDialogPop.dismiss()
                    block?.invoke()
                }
                val builder = XPopup.Builder(requireContext())
                builder.dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false).hasNavigationBar(false)
                    .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                    .asCustom(createCustomDialogPop)
                    .show()
            }
            1, 2, 3 -> {
                saveAndCommitWork(true, block)
            }
        }
    }

    /**
     * A failed save still runs block, so the caller's continuation happens either way.
     */
    fun saveAndCommitWork(checkCover: Boolean, block: (() -> Unit)? = null) {
        saveWork(checkCover, object : SaveBcmCallBack {
            override fun onSuccess(workUid: String) {
                publishWork(workUid, block)
            }

            override fun onFail(errorMsg: String) {
                block?.invoke()
            }
        })
    }

    /**
     * Fills the saved work's CreateData with the course info and uploads it.
     */
    fun publishWork(workUid: String?, block: (() -> Unit)?) {
        // The saved work must be found by its uuid or the !! throws.
        val createData = BcmHelperV2.getBcmByUuid(requireContext(), workUid)!!
        createData.resetWorkUrl = true
        mCreateData = createData
        createData.template_id = lessonInfo?.courseId ?: 0
        createData.term_id = lessonInfo?.termId ?: 0
        createData.linkId = lessonInfo?.linkId ?: 0
        createData.stepId = lessonInfo?.stepId ?: ""
        var workName = if (lessonInfo?.workName.isNullOrEmpty()) {
            if (lessonInfo?.isChallenge == true) {
                "挑战-" + lessonInfo?.courseName
            } else {
                lessonInfo?.courseName ?: ""
            }
        } else {
            lessonInfo?.workName ?: ""
        }
        createData.worksName = workName
        hideSavintPop()
        // The saving popup is hidden before this check, so a detached fragment is left with no
        // popup and no upload.
        if (isDetached) return
        // The upload dialog is created once and reused by later retries. It keeps the CreateData
        // of the first publish, and its progress is reset for each attempt.
        if (dialog == null) {
            dialog = ReactUploadDialog(requireContext(), createData)
        }

        dialog?.resetProgress()
        ThreadUtils.runOnUiThread {
            dialog?.show()
        }
        // The upload starts on a pool thread after a 500 ms pause; an interrupted sleep simply
        // proceeds to the upload.
        ThreadPoolUtil.post {
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {

            }
            BcmHelperV2.uploadBcm(createData, PublishWorkUploadCallback(this, createData, block, workUid))
        }
    }

    /**
     * Only SUBMIT_WORK_TYPE sets resetWorkUrl. The other purposes upload with it cleared, and the
     * callback receives the purpose to act on.
     */
    private fun publishWorkForMc(workId: String?, createData: CreateData, pwe: PublishWorkEnum) {
        ThreadPoolUtil.post {
            when (pwe) {
                PublishWorkEnum.SUBMIT_WORK_TYPE -> {
                    createData.resetWorkUrl = true
                }
                else -> {
                    createData.resetWorkUrl = false
                }
            }
            BcmHelperV2.uploadBcm(createData, PublishWorkMcUploadCallback(this, createData, pwe, workId))
        }
    }

    /**
     * The retry here re-sends the same commit info without uploading again; cancelling only runs
     * block.
     */
    private fun commitError(workCommitInfo: WorkCommitInfo, block: (() -> Unit)?) {
        val dialogPop =
            CreateCustomDialogPopTwo(requireContext())
        dialogPop.contentStr("网络不太给力哦，\n是否继续提交作业?")
            .rightBtnStr(string(R.string.submit))
        dialogPop.setRightClickListener {
            dialogPop.dismiss()
            commitWorkAfterUpload(workCommitInfo, block)
        }
        dialogPop.setLeftClickListener {
            dialogPop.dismiss()
            block?.invoke()
        }
        val builder = XPopup.Builder(context)
        builder.dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false).hasNavigationBar(false)
            .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
            .asCustom(dialogPop)
            .show()
    }

    /**
     * Unlike commitError, confirming here repeats publishWork, which re-reads the saved work by
     * uuid and uploads it again.
     */
    fun uploadError(workId: String?, block: (() -> Unit)?) {
        val dialogPop =
            CreateCustomDialogPopTwo(requireContext())
        dialogPop.contentStr("网络不太给力哦,\n是否继续提交作业?")
            .rightBtnStr(string(R.string.submit))
        dialogPop.setRightClickListener {
            dialogPop.dismiss()
            publishWork(workId, block)
        }
        dialogPop.setLeftClickListener {
            dialogPop.dismiss()
            block?.invoke()
        }
        val builder = XPopup.Builder(requireContext())
        builder.dismissOnBackPressed(false).dismissOnTouchOutside(false).hasStatusBar(false).hasNavigationBar(false)
            .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
            .asCustom(dialogPop).show()
    }

    fun commitWorkAfterUpload(workCommitInfo: WorkCommitInfo, block: (() -> Unit)?) {
        // Set before the request so the exit path refreshes the review state even when the commit
        // fails.
        isHandleCommitWork = true
        commonService!!.commitWork(workCommitInfo)
            .compose(ThreadScheduler.compose())
            .retry(4)
            .subscribe(object : CommonSubcriber<CommitWorkResult>() {
                // UI work is skipped once the context is destroyed, but the sensor event is
                // recorded first. A null result only dismisses the dialog; commitSuccess and block
                // are then skipped.
                override fun onSuccess(result: CommitWorkResult?) {
                    UploadSensor.submitWorkSuccess()
                    if (isDestroy(context)) return
                    dialog?.dismiss()
                    result?.let {
                        // Course detail screens are told to refresh only for non-challenge
                        // lessons.
                        if (lessonInfo != null && !lessonInfo!!.isChallenge) {
                            EventBus.getDefault().post(UpdateCourseDetailEV(workCommitInfo.termId, workCommitInfo.courseId))
                        }
                        commitSuccess(it, workCommitInfo.termId, workCommitInfo.courseId, workCommitInfo.workPreview ?: "", workCommitInfo.workUrl ?: "", block)
                    }
                }

                override fun onFailure(code: String, msg: String) {
                    UploadSensor.submitWorkWhenPushWorkIdFailed(msg)
                    if (isDestroy(context)) return
                    hideSavintPop()
                    dialog?.dismiss()
                    commitError(workCommitInfo, block)
                }

                override fun onNetError(code: String, msg: String) {
                    UploadSensor.submitWorkWhenPushWorkIdFailed(msg)
                    if (isDestroy(context)) return
                    hideSavintPop()
                    dialog?.dismiss()
                    commitError(workCommitInfo, block)
                }
            })
    }

    /**
     * When workState is 3, it is reset to 0 and block is not run, so the user stays on the success
     * popup. Any other state runs block before the popup is shown.
     */
    private fun commitSuccess(
        result: CommitWorkResult,
        termId: Long,
        courseId: Long,
        preview: String,
        workUrl: String,
        block: (() -> Unit)?
    ) {
        when (lessonInfo!!.workState) {
            3 -> {
                lessonInfo!!.workState = 0
            }
            else -> {
                block?.invoke()
            }
        }
        submitSuccessPopup.show()
        submitSuccessPopup.dialog?.hideNavigationBar()
        // Listeners receive the lesson, the player URL from the server, and the preview and work
        // URLs that were submitted.
        EventBus.getDefault().post(WorkUplodSuccessEV(lessonInfo, result.playerUrl, preview, workUrl))
    }

    fun showEmpty() {
        toastError(R.string.bcm_works_empty_submit_tips)
    }

    /**
     * The upload progress dialog, shared by publishWork and onEventArrived.
     */
    var dialog: ReactUploadDialog? = null

    /**
     * Delivered on the main thread and switches the editor status to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeToRole(ev: GoBcmEV) {
        changeStatus(0)
    }

    /**
     * With no threadMode, EventBus calls this on the posting thread. For example an event with
     * uploadCount 7 and uploadSuccessCount 3 shows 3 of 7; nothing happens before the dialog
     * exists.
     */
    @Subscribe
    fun onEventArrived(event: UploadPorgressEvent?) {
        if (null == event) {
            return
        }
        if (dialog != null) {
            if (event != null) {
                dialog!!.setMax(event.uploadCount)
            }
            if (event != null) {
                dialog!!.setProgress(event.uploadSuccessCount)
            }
        }
    }

    override fun onTopMenuClick() {
        if (worksEvent?.isLesson == true) {
            lessonQuitPopup.show()
        } else {
            createQuitPopup.show()
        }
    }

    override fun onMStop() {

    }

    /**
     * In lesson mode the update flag is false for workState 3, and otherwise true unless workState
     * is 0. Outside lesson mode it is cleared only for type 2 metadata in review state 0 or 3, and
     * the main activity is opened with template_type 1. Both branches post worksEvent and finish.
     */
    private fun saveDone() {
        if (worksEvent?.isLesson == true) {
            when (lessonInfo!!.workState) {
                3 -> {
                    worksEvent?.setUpdate(false)
                    EventBus.getDefault().post(worksEvent)
                }
                else -> {
                    worksEvent?.setUpdate(lessonInfo!!.workState != 0)
                    EventBus.getDefault().post(worksEvent)
                }
            }
        } else {
            metaVO?.also {
                if (it.type == 2 && (it.reviewState == 0 || it.reviewState == 3)) {
                    worksEvent?.setUpdate(false)
                }
            }
            EventBus.getDefault().post(worksEvent)
            val intent = Intent(context, MainActivityV2::class.java)
            intent.putExtra("template_type", 1)
            startActivity(intent)
        }
        finish()
    }

    override fun onMCreate() {

    }

    /**
     * With no cached user this opens the login UI and returns empty fields, so the caller still
     * gets a value.
     */
    override fun initUserInfo(): WebUserInfo {
        return if (MelbeRixHelper.getCachedUserInfo() == null) {
            goToLoginUi(null, null, true, null)
            WebUserInfo("", "", "", "")
        } else {
            WebUserInfo(
                MelbeRixHelper.getCachedUserInfo()?.nickname,
                "" + MelbeRixHelper.getCachedUserInfo()?.id,
                MelbeRixHelper.accountToken,
                MelbeRixHelper.getCachedUserInfo()?.avatar_url
            )
        }
    }

    /**
     * Returns an empty map when lessonInfo is null; every value is converted to a string.
     */
    fun getLessonParams(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        if (lessonInfo != null) {
            map["package_id"] = "" + lessonInfo!!.packageId
            map["term_id"] = "" + lessonInfo!!.termId
            map["course_id"] = "" + lessonInfo!!.courseId
            map["study_state"] = "" + lessonInfo!!.workState

        }
        return map
    }

    override fun onStatusChangeFromRun() {
    }

    /**
     * Saves first, then loads the saved work by uuid and uploads it for the given purpose. A
     * failed save is silent.
     */
    fun saveWorksAndShareMCode(type: PublishWorkEnum = PublishWorkEnum.SHARE_MIAOCODE_CARD_TYPE) {
        saveWork(true, object : SaveBcmCallBack {
            override fun onSuccess(workUid: String) {
                MLog.d(TAG, "workUid = $workUid")
                obtainCreateData(workUid, type)
            }

            override fun onFail(errorMsg: String) {
            }
        })
    }

    private fun obtainCreateData(workId: String, pwe: PublishWorkEnum) {
        val createData = BcmHelperV2.getBcmByUuid(requireContext(), workId)!!
        publishWorkForMc(workId, createData, pwe)
    }

    /**
     * 根据本地createData
     */
    fun doObtainMcToken(createData: CreateData?, pwe: PublishWorkEnum) {
        // Uses lessonInfo.workPreview when it is present, and otherwise a fixed fallback image
        // URL.
        val defaultImg = lessonInfo?.workPreview.let {
            if (it.isNullOrEmpty()) {
                "https://static.example/nemo/ryNZDzhiE.cover"
            } else {
                lessonInfo?.workPreview
            }
        }
        // Nothing is requested when createData is null.
        if (createData != null) {
            val getMiaoCodeRequest = GetMiaoCodeRequest()
            getMiaoCodeRequest.setBcm_version(CreativeStoreUtils.getInstance().bcmVersion)
            getMiaoCodeRequest.setApp_version("2.6.2")
            // The name falls back from the saved work's name to lessonInfo.workName and then to a
            // default title.
            getMiaoCodeRequest.setName(if (createData.worksName.isEmpty()) {
                if (lessonInfo?.workName.isNullOrEmpty()) {
                    "新的作品"
                } else {
                    lessonInfo?.workName
                }
            } else {
                createData.worksName
            })
            getMiaoCodeRequest.setOs("android")
            getMiaoCodeRequest.setWork_id(createData.work_id)
            getMiaoCodeRequest.setEquipment(Build.BRAND)
            getMiaoCodeRequest.setWork_url(createData.bcm_url)
            getMiaoCodeRequest.setPreview(defaultImg.let {
                if (defaultImg.isNullOrEmpty()) {
                    "https://static.example/nemo/ryNZDzhiE.cover"
                } else {
                    defaultImg
                }
            })
            // The network call runs on a pool thread, and ObtainMcTokenCallBack receives the
            // result together with the purpose.
            ThreadPoolUtil.post {
                discoveryNetUtils.shareMiaoCode(
                    getMiaoCodeRequest,
                    ObtainMcTokenCallBack(this@InteractFragment, pwe)
                )
            }
        }
    }

    /**
     * Empty until assigned; showFeedBack forwards whatever value it holds.
     */
    var curMcToken = ""

    /**
     * Fields missing from lessonInfo are passed as null, and two of the fields are always null.
     */
    fun showFeedBack() {
        FeedbackHelper.showFeedbackDialog(
            requireContext(),
            FeedBackContenBean(
                lessonInfo?.courseName,
                lessonInfo?.courseId?.toString(),
                lessonInfo?.linkName,
                lessonInfo?.linkId?.toString(),
                null,
                null,
                curMcToken
            )
        )
    }

    private var loadingView: LoadingView? = null

    /**
     * publishWorkForMc resets the work URL only for SUBMIT_WORK_TYPE; the other values keep it.
     */
    enum class PublishWorkEnum {
        SUBMIT_WORK_TYPE,//提交作品
        SHARE_MIAOCODE_CARD_TYPE,//瞬间作品
        SUBMIT_FEEDBACK//提交错误反馈
    }
}

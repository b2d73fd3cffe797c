/*
 * Plays a lesson's interactive video inside an InteractActivity host. initView binds the views,
 * sizes a border image after the first layout on pads, and copies lessonInfo, interactConfig and
 * the create-center flag from the host's interactFragment. initData relies on those copied values:
 * it parses the saved progress, builds the helper with a callback, and calls setUp at once unless
 * setup is left to onShow. When the last segment starts, the fragment fetches completion-page info
 * and posts a study record. When all playback ends, it shows a completion overlay and requests cat
 * coins. Subclasses hook in through the open no-op methods.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.bean.CourseParams
import com.melberix.lunar.util.MelbeRixHelper
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.interact_video.interact.InteractVideoView
import com.melberix.interact_video.interact.InteractVideoViewHelper
import com.melberix.interact_video.interact.bean.CacheData
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.callback.SimpleInteractViewCallback
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.InteractiveVideoBean
import com.melberix.lunar.bean.StudyRecord
import com.melberix.lunar.bean.UpdateCourseDetailEV
import com.melberix.lunar.bean.UpdatePackageProgress
import com.melberix.lunar.bean.course.CourseEventCompleteInfo
import com.melberix.lunar.catcoin.CatCoinManager
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.view.ActualTimeControlComonent
import com.melberix.lunar.dialog.pop.LiveCommentDialogKt
import com.melberix.lunar.event.GoBcmEV
import com.melberix.lunar.fragment.BaseFragment2
import com.melberix.lunar.reportdata.ReportDataHelper
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.ToolUtils
import com.melberix.lunar.util.setCorner
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.melberix.im.R as ImR
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

/**
 * Joins the cached user id (empty if none), packageId, term_id, course_id and linkId with
 * underscores. For example, user 7, package 1, term 2, course 3 and link "9" give "7_1_2_3_9", and
 * with no user it gives "_1_2_3_9". Any exception yields an empty string.
 */
fun keyByLink(linkId: String, courseParams: CourseParams): String {
    return try {
        "${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}_${courseParams.packageId}_${courseParams.term_id}_${courseParams.course_id}_$linkId"
    } catch (e: Exception) {
        ""
    }
}


/**
 * Uses the same format as keyByLink without the link part, for example "7_1_2_3".
 */
fun keyForLinkId(courseParams: CourseParams): String {
    return try {
        "${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}_${courseParams.packageId}_${courseParams.term_id}_${courseParams.course_id}"
    } catch (e: Exception) {
        ""
    }
}

/**
 * Takes the ids directly but builds the same string, so for equal ids it matches the CourseParams
 * overload.
 */
fun keyForLinkId(packageId: Long, termId: Long, courseId: Long): String {
    return try {
        "${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}_${packageId}_${termId}_${courseId}"
    } catch (e: Exception) {
        ""
    }
}

open class MediaPlayInteractFragment : BaseFragment2() {



    companion object {

    }

    open var interactConfig: InteractConfig? = null
    /**
     * Set in onAttach with a hard cast, so the host must be an InteractActivity or attaching
     * throws ClassCastException.
     */
    private var activity: InteractActivity? = null

    var ivv: InteractVideoView? = null
        private set


    open var helper: InteractVideoViewHelper? = null

    open var llInteract: ConstraintLayout? = null
    private var btnEvaluate: LinearLayout? = null
    open var tvReplay: FontTextView? = null
    private var tvMake: FontTextView? = null
    private var completeImgView: ImageView? = null
    private var completeImgGroup: View? = null
    private var closeRemindView: FrameLayout? = null

    //标记本节课是否已完成
    private var wasDone = false
    /**
     * Set by showVideo and hideVideo; onConfigurationChanged uses it to decide whether to force
     * landscape.
     */
    private var isEnterVideoTab = false
    /**
     * Starts true, so onResume resumes the player unless hideVideo has been called.
     */
    private var isVideoShowing = true
    open var lessonInfo: EnterClassBean? = null
    /**
     * When true, initData skips setUp, unless the lesson's toolType is VIDEO, and leaves the first
     * setup to onShow.
     */
    open var isFromCreateCenter = false
    /**
     * Guards getEventCompletePageInfo. It is set before the request is sent and is not reset here,
     * so each instance asks at most once, even after a failed request.
     */
    open var isRequestLink = false
    /**
     * Filled by the completion-info request and read by showLinkCompleteView to choose between the
     * fetched image and the default icon group.
     */
    private var completeInfo: CourseEventCompleteInfo? = null

    /**
     * Created on first use and added to the video controller in initView.
     */
    private val actualTimeControlComonent by lazy { ActualTimeControlComonent() }

    override fun contentViewId(): Int {
        if(ToolUtils.isPad(requireContext())){
            return R.layout.fragment_bcm_interact_pad
        }
        return R.layout.fragment_bcm_interact
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as InteractActivity
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        rootView?.run {
            ivv = findViewById(R.id.ivv)
            llInteract = findViewById(R.id.ll_interact)
            btnEvaluate = findViewById(R.id.ll_evaluate)
            tvReplay = findViewById(R.id.tv_replay_interact)
            tvMake = findViewById(R.id.btnMake)
            completeImgView = findViewById(R.id.iv_complete_info)
            completeImgGroup = findViewById(ImR.id.icon_group)
            closeRemindView = findViewById(R.id.fl_close_remind)
            // The empty listener makes the root clickable, so it takes taps itself instead of
            // letting them fall through to views behind it.
            findViewById<ConstraintLayout>(R.id.root_interact_view).setOnClickListener {  }
            if (lessonInfo?.isFirstLink == true) {
                btnEvaluate?.visibility = View.VISIBLE
            } else {
                btnEvaluate?.visibility = View.GONE
            }
            tvReplay?.setOnClickListener {
                ivv?.replayWholeVideo()
                llInteract?.visibility = View.GONE
            }
            tvMake?.setOnClickListener {
                EventBus.getDefault().post(GoBcmEV())
            }
            llInteract?.setOnClickListener { }
            val root = findViewById<ConstraintLayout>(R.id.root_interact_view)
            val videoBorder = findViewById<ImageView>(R.id.video_border)
            ivv?.let {
                // Sizing waits for the first global layout because the video view's width is still
                // 0 before it is measured.
                val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if(ToolUtils.isPad(requireContext())) {
                            it.setCorner(this@MediaPlayInteractFragment.resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_8))
                            videoBorder.visibility = View.VISIBLE
                            ConstraintSet().apply {
                                clone(root)
                                // The border is 917/856 of the video width, and its height is a
                                // 16:9 height scaled by 572/480. For a width of 856 this gives 917
                                // by 573 (481.5 * 572 / 480 = 573.8, truncated).
                                constrainWidth(R.id.video_border, (ivv!!.width * 917F / 856).toInt())
                                constrainHeight(
                                    R.id.video_border,
                                    (ivv!!.width * 9F / 16 * 572F / 480).toInt()
                                )
                                applyTo(root)
                            }
                        }
                        // The listener removes itself, so the corner and border adjustment runs
                        // only on the first layout.
                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
                it.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
                it.stdVideoController?.addControlComponent(actualTimeControlComonent)
            }

        }

        // These copies must be in place before initData runs, because initData dereferences
        // interactConfig with !!.
        activity?.run {
            lessonInfo = interactFragment?.lessonInfo
            interactConfig = interactFragment?.interactConfig
            isFromCreateCenter = interactFragment?.isFromCreateWork ?: false
        }
        btnEvaluate?.setOnClickListener {
            val popView = XPopup.Builder(requireContext())
                .enableDrag(true).dismissOnTouchOutside(true)
                .setPopupCallback(
                    object : SimpleCallback() {
                        override fun onCreated(popupView: BasePopupView?) {
                            if (popupView is LiveCommentDialogKt) {
                                // Posted so the visible frame is read after the popup is attached.
                                // Left padding is added only when a notch margin is known and the
                                // window starts at x = 0.
                                popupView.post {
                                    val rect = Rect()
                                    popupView.getWindowVisibleDisplayFrame(rect)
                                    if (CreativeStoreConstants.NOTCHMARGIN > 0 && rect.left == 0) {
                                        popupView.setPadding(
                                            CreativeStoreConstants.NOTCHMARGIN,
                                            0,
                                            0,
                                            0
                                        )
                                    }
                                }
                            }
                        }
                    }
                )
                .asCustom(
                    LiveCommentDialogKt(
                        requireContext(),
                        lessonInfo?.packageId ?: 0,
                        lessonInfo?.termId ?: 0,
                        lessonInfo?.courseId ?: 0,
                        lessonInfo?.linkId ?: 0,
                        false
                    )
                )
            popView.show()
            reportShowCommentEvent()

        }
    }

    private fun reportShowCommentEvent() {
        val map = hashMapOf<String, String>()
        // The event is sent with an empty property map.
        CmHelper.sendLiveEvent(requireContext(), "evaluation_click", map)
    }

    override fun initData() {

        wasDone = lessonInfo?.wasDone ?: false

        // As in the preview screen, a missing or malformed processRecord leaves cacheData null,
        // and playback starts without saved progress.
        var cacheData: CacheData? = null
        try {
            cacheData =
                Gson().fromJson(lessonInfo?.processRecord, CacheData::class.java)
        } catch (e: Exception) {

        }

        // The helper key is userId#courseId#linkId#md5, for example "7#3#9#ab12"; a missing md5
        // becomes empty, and a null lessonInfo prints "null" for the ids.
        helper = InteractVideoViewHelper
            .create(context)
            ?.setData(
                interactConfig!!, cacheData,
                "${MelbeRixHelper.getCachedUserInfo()?.id ?: ""}#${lessonInfo?.courseId}#${lessonInfo?.linkId}#${lessonInfo?.resource?.md5 ?: ""}"
            )
            ?.hasFloatViewBg(false)
            ?.hasTipeTipsView(false)
            ?.setCallback(object : SimpleInteractViewCallback() {
                override fun onVideoPlayAllEnd() {
                    super.onVideoPlayAllEnd()
                    showLinkCompleteView()
                }

                override fun onVideoProgressCacheChanged(cache: CacheData?) {
                    super.onVideoProgressCacheChanged(cache)
                }

                override fun onUserPause() {
                    super.onUserPause()
                    // User pauses are passed to the subclass hook with reason code 2.
                    playPauseByUser(2)
                }

                override fun onUserResume() {
                    super.onUserResume()
                    playResumeByUser()
                }


                override fun onChangeSegment(isPass: Boolean) {
                    this@MediaPlayInteractFragment.onChangeSegment(isPass)
                }

                // The completion info is requested first (guarded by isComplete and
                // isRequestLink). The study record is posted only while completeCourse is false.
                // The completion report is sent with 0, while the 75% callback below sends 1.
                override fun onPlayLastVideo() {
                    super.onPlayLastVideo()
                    lessonInfo?.run {
                        getEventCompletePageInfo(courseId)
                    }
                    lessonInfo?.run {
                        if (!completeCourse) {
                            postClassComplete()
                        }
                    }
                    ReportDataHelper.postInteractVideoComplete(lessonInfo, 0)
                }

                override fun jump2Kit(hasPic: Boolean) {
                    EventBus.getDefault().post(GoBcmEV())
                }

                override fun onLastVideoSegmentPlay75Percent() {
                    super.onLastVideoSegmentPlay75Percent()
                    ReportDataHelper.postInteractVideoComplete(lessonInfo, 1)
                }
            })

        // Sets up at once for normal lessons not yet set up, and always for VIDEO-type lessons.
        // Create-center lessons of other types wait for onShow. Multiple playback speeds are
        // turned off before setUp in both places.
        if ((!isFromCreateCenter && !hasSetup) || lessonInfo?.toolType == InteractiveVideoBean.Type.VIDEO.value) {
            helper?.let {
                hasSetup = true
                ivv?.run {
                    setSupportMultipleSpeed(false)
                    setUp(it)
                }
            }
        }
    }

    private var hasSetup = false


    open fun showLinkCompleteView() {
        llInteract?.let { interactLayout ->
            interactLayout.visibility = View.VISIBLE
            val url = completeInfo?.imageUrl
            // A null or blank imageUrl, including when completeInfo never arrived, hides the image
            // and shows the default icon group.
            if (url == null || url.isBlank()) {
                completeImgView?.visibility = View.GONE
                completeImgGroup?.visibility = View.VISIBLE
            } else {
                completeImgView?.run {
                    visibility = View.VISIBLE
                    Glide.with(this).load(url).into(this)
                }
                // INVISIBLE rather than GONE keeps the group's space, so the layout does not shift
                // when the image is shown.
                completeImgGroup?.visibility = View.INVISIBLE
            }
        }

        // A "study" cat-coin request goes out each time the overlay is shown for a known lesson.
        lessonInfo?.let {
            CatCoinManager.getInstance().requestCatCoin(
                requireContext(),
                "study",
                it.courseId
            )
        }
    }


    @SuppressLint("CheckResult")
    private fun getEventCompletePageInfo(courseId: Long) {
        // Runs only for lessons whose isComplete is true and only once per instance; the flag is
        // set before the asynchronous call so that repeated last-segment callbacks do not send
        // duplicate requests.
        if (lessonInfo?.isComplete != true || isRequestLink) {
            return
        }
        isRequestLink = true
        MLog.d("NemoBlankTime", "getEventCompletePageInfo courseId=${courseId}")
        RetrofitManager.get()
            .create(CommonService::class.java)
            .getEventCompletePageInfo(courseId)
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle<Response<CourseEventCompleteInfo>>())
            .subscribe({ completeData ->
                completeInfo = completeData.body()
                // The image is preloaded so that it is ready in the cache when the completion
                // overlay appears.
                GlideUtils.preLoadImage(this.context, completeInfo?.imageUrl)
                MLog.i("NemoBlankTime", "getEventCompletePageInfo = $completeInfo")
            }, { e ->
                MLog.i("NemoBlankTime", "getEventCompletePageInfo error = ${e.message}")
            })
    }


    open fun onChangeSegment(isPass: Boolean) {

    }

    open fun playPauseByUser(pauseReason: Int) {
    }

    open fun playResumeByUser() {
    }


    /**
     * 播放完成上报任务完成
     */
    open fun postClassComplete() {
        lessonInfo?.run {
            // The record carries the lesson's term, course and package ids.
            val record = StudyRecord(termId, courseId, packageId)
            RetrofitManager.get()
                .create(CommonService::class.java)
                .postStudyRecord(record)
                .compose(ThreadScheduler.compose())
                .compose(bindRxLifeCycle<Response<ResponseBody>>())
                .subscribe(object : CommonSubcriber<ResponseBody?>() {
                    override fun onSuccess(responseBody: ResponseBody?) {
                        EventBus.getDefault()
                            .post(UpdatePackageProgress(record.package_id))
                        // Marking completeCourse stops later onPlayLastVideo calls from posting
                        // the record again; the two events let package progress and course detail
                        // refresh.
                        lessonInfo?.completeCourse = true
                        EventBus.getDefault().post(UpdateCourseDetailEV(termId, courseId))

                    }

                    override fun onFailure(resultCode: String, errMsg: String) {
                        // On a server failure or a network error, the helper is asked to reconnect
                        // its play-progress callback.
                        helper?.reconnectPlayProgressCallback(true)
                    }

                    override fun onNetError(resultCode: String, errMsg: String) {
                        helper?.reconnectPlayProgressCallback(true)
                    }
                })
        }
    }


    open fun dotWhenQuitCourse() {

    }

    /**
     * The first call performs the deferred setUp, marking hasSetup so it happens only once; later
     * calls only resume playback by state.
     */
    fun onShow() {
        ivv?.setHasShow(true)
        if (!hasSetup) {
            helper?.let {
                hasSetup = true
                ivv?.run {
                    setSupportMultipleSpeed(false)
                    setUp(it)
                }
            }
        } else {
            // If setup already ran in initData, showing only resumes by state.
            ivv?.toggleVideoByState(true)
        }
    }

    fun onHide() {
        ivv?.setHasShow(false)
        // Hiding marks the view as not shown and pauses playback by state; it does not release the
        // player.
        ivv?.toggleVideoByState(false)
    }

    fun onHideWhenCommitWork() {
        onHide()
    }


    @SuppressLint("CheckResult")
    private fun initCloseReminder() {
        val key = "keyDistance"
        SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean(key, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        ivv?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when the video tab is visible, so a hidden video stays paused after the
        // fragment returns.
        if (isVideoShowing) {
            ivv?.onResume()
        }
        initCloseReminder()
    }

    override fun onStop() {
        super.onStop()
        ivv?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        ivv?.onDestroy()
    }


    open fun showVideo() {
        isEnterVideoTab = true
        isVideoShowing = true
    }

    open fun hideVideo() {
        isEnterVideoTab = false
        isVideoShowing = false
    }

    /**
     * While the video tab is entered, a change to portrait is answered by requesting landscape on
     * the host Activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = resources.configuration.orientation
        if (isEnterVideoTab && orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

}

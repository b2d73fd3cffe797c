/*
 * Plays a lesson video in an abstract fragment through CMVideoView and tracks how far the learner
 * has watched. initData picks Ali VOD playback, which fetches a token and falls back to the plain
 * URL on failure, or URL playback through the Exo factory. Both act on the videoPlayer assigned in
 * initView, so calls made before initView are silent no-ops. The first rendering-start event
 * records the duration and starts ProgressTask on the main handler, which ticks once a second to
 * drive the 75% study-record post and 5% progress reports. Lifecycle callbacks, HomeEV events and
 * tab show/hide pause and resume through shared state flags, while subclasses supply mediaData and
 * the empty hook methods.
 */
package com.melberix.lunar.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.core.player.ExoMediaPlayerFactory
import cn.melberix.mediaplayer.core.player.ali.AliMediaPlayerFactory
import cn.melberix.mediaplayer.listener.OnVideoPlayControlListener
import cn.melberix.mediaplayer.listener.OnVideoPlayListener
import cn.melberix.mediaplayer.ui.StandardVideoController
import cn.melberix.mediaplayer.ui.component.ErrorView
import cn.melberix.mediaplayer.ui.component.GestureView
import cn.melberix.mediaplayer.ui.component.PrepareView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.melberix.cmlog.CMLog
import com.melberix.creativestore.CreativeStoreConstants
import com.melberix.interact_video.interact.VideoPlayerStateHelper
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.bean.MediaData
import com.melberix.lunar.bean.StudyRecord
import com.melberix.lunar.bean.UpdateCourseDetailEV
import com.melberix.lunar.bean.UpdatePackageProgress
import com.melberix.lunar.bean.course.CourseEventCompleteInfo
import com.melberix.lunar.catcoin.CatCoinManager
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.view.ActualTimeControlComonent
import com.melberix.lunar.dialog.pop.LiveCommentDialogKt
import com.melberix.lunar.event.GoBcmEV
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.fragment.video.NormalCompleteView
import com.melberix.lunar.fragment.video.NormalVodControlView
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.DateUtil
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.OSUtil
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.routerErrorToast
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.SPUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

abstract class MediaPlayFragment : BaseFragment2() {
    var mediaBean: MediaData? = null
        private set
    var studyRecord: StudyRecord? = null
    var lessonInfo: EnterClassBean? = null
    /**
     * Guards the study-record post. It is set true before the request and reset to false when the
     * request fails, so a later progress tick posts again.
     */
    var hasPostStudyRecord = false
    var controllerView: NormalVodControlView? = null
        private set
    private var closeRemindView: FrameLayout? = null
    private var constraintlayout: ConstraintLayout? = null
    var videoPlayer: CMVideoView? = null
        private set
    /**
     * Replaced by each startTimer and nulled by stopTimer and release. ProgressTask reschedules
     * itself through whichever handler is current, so nulling it ends the tick loop.
     */
    protected var mHandler: Handler? = Handler(Looper.getMainLooper())
        private set
    private var mProgressTask: ProgressTask? = null
    private var isEnterVideoTab = false
    /**
     * The play state saved by hideVideo on leaving the video tab, or -1 if none has been saved
     * yet.
     */
    private var lastVideoStatusWhenChangeTab = -1
    /**
     * The play state captured when the app goes to the background, or -1 if it never has.
     */
    private var currentStatus = -1
    /**
     * Set once before the completion-info request and never reset, even on error, so each fragment
     * makes at most one attempt.
     */
    private var hasRequestLink = false

    //课程总时长
    var totalTime = ""
    var duration: Long = 0

    private var completeInfo: CourseEventCompleteInfo? = null
    val currentTime: String
        get() = DateUtil.stringForTime(videoPlayer?.currentPosition ?: 0)
    /**
     * Rounded percentage watched, forced to 100 once playback has completed. For position 999 and
     * duration 1000, the Long division gives 99, adding 0.5 gives 99.5, and toInt gives 99.
     */
    val playPercent: Int
        get() {
            var progress = 0
            videoPlayer?.let {
                if (it.currentPlayState == CMVideoView.STATE_PLAYBACK_COMPLETED) {
                    progress = 100
                } else if (it.duration != 0L) {
                    progress = ((it.currentPosition * 100 / it.duration) + 0.5F).toInt()
                }
            }
            return progress
        }
    val actualPlayTime: String
        get() = actualTimeControlComonent.actualTimeLength
    val effectTimeComonent: ActualTimeControlComonent
        get() = actualTimeControlComonent

    /**
     * Read once, in initData, into mediaBean. Returning null sends playback down the URL path with
     * a null url.
     */
    abstract fun mediaData(): MediaData?

    override fun initData() {
        mediaBean = mediaData()
        //是否允许阿里云点播播放，没有传入vid的播放原生视频，部分机型暂不支持阿里播放
        if (mediaBean?.useAliVod == true && !TextUtils.isEmpty(mediaBean?.vid) && !OSUtil.isX86Abi()) {
            // Ali playback needs all three conditions: useAliVod is true, vid is non-empty and the
            // ABI is not x86. If any one fails, the plain URL is played.
            playAliVideo()
        } else {
            playUrlVideo()
        }
    }

    /**
     * Plays video_url with the Exo factory and shows the study tag already earned according to
     * lessonInfo.completeCourse.
     */
    private fun playUrlVideo() {
        routerErrorToast(context, "使用原生视频播放")
        videoPlayer?.setPlayerFactory(ExoMediaPlayerFactory.create())
        videoPlayer?.setUrl(mediaBean?.video_url)
        hasPostStudyRecord = lessonInfo?.completeCourse ?: false
        controllerView?.setStudyTag(hasPostStudyRecord)
        showVideo()
    }

    /**
     * Asks the server for a playback token for vid, with a null vid sent as an empty string. The
     * response body is JSON whose "token" field, if present and non-empty, switches the player to
     * the Ali factory.
     */
    fun playAliVideo() {
        val vid = mediaBean?.vid ?: ""
        RetrofitManager.get().create(CommonService::class.java).getVidToken(vid)
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle()).subscribe(object : CommonSubcriber<String>() {
                override fun onSuccess(string: String?) {
                    // A null body or a detached fragment ends here without playing or falling
                    // back.
                    if (null != string && !isDetached) {
                        try {
                            val root = JSONObject(string)
                            // getString throws if "token" is missing, and the catch below routes
                            // that to onFailure.
                            val token = root.getString("token")
                            if (token == null || token.isEmpty()) { //token错误
                                onFailure("error", "token = null")
                            } else {
                                videoPlayer?.setPlayerFactory(AliMediaPlayerFactory())
                                routerErrorToast(context, "使用阿里视频播放")
                                videoPlayer?.setAliUrl(vid, token)
                                hasPostStudyRecord = lessonInfo?.completeCourse ?: false
                                controllerView?.setStudyTag(hasPostStudyRecord)
                                showVideo()
                            }
                        } catch (e: Exception) {
                            onFailure("error", e.localizedMessage)
                        }
                    }
                }

                // Falls back to URL playback when a url exists. Otherwise it reports error -1 to
                // the player.
                override fun onFailure(code: String?, msg: String?) {
                    if (isDetached) {
                        return
                    }
                    if (!TextUtils.isEmpty(mediaBean?.video_url)) {
                        playUrlVideo()
                    } else {
                        videoPlayer?.onError(-1)
                    }
                }

                // Network errors print the code and take the same path as any other failure.
                override fun onNetError(code: String?, msg: String?) {
                    println(code)
                    onFailure(code, msg)
                }
            })
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        rootView ?: return
        val context: Context = rootView.context
        videoPlayer = rootView.findViewById(R.id.videoPlayer)
        // Masks characters 2 and 3 of the user id. For example, 1234567 becomes "12**567", while
        // ids of four digits or fewer are shown in full.
        if (MelbeRixHelper.userId != 0L) {
            rootView.findViewById<FontTextView>(R.id.nemoUserId)?.visibility = View.VISIBLE
            rootView.findViewById<FontTextView>(R.id.nemoUserId)?.apply {
                val stringBuilder = StringBuilder(MelbeRixHelper.userId.toString())
                text = if (stringBuilder.length > 4)
                    stringBuilder.replace(2, 4, "**").toString() else stringBuilder.toString()
            }
        } else {
            rootView.findViewById<FontTextView>(R.id.nemoUserId)?.visibility = View.GONE
        }
        constraintlayout = rootView.findViewById(R.id.root_normal_view)
        constraintlayout?.setOnClickListener {
            // 拦截点击事件
        }
        val mErrorView = ErrorView(requireContext())
        mErrorView.setIsshowLargeErrorButton(true)
        // Shows completeInfo's image when getEventCompletePageInfo has already stored one, and the
        // icon group otherwise. It also requests a "study" coin each time it displays.
        val normalCompleteView = object : NormalCompleteView(requireContext()) {
            override fun displayCompleteInfo(view: View) {
                val imageUrl = completeInfo?.imageUrl
                val completeImage = view.findViewById<ImageView>(R.id.iv_complete_info)
                val iconGroup = view.findViewById<View>(com.melberix.im.R.id.icon_group)
                if (!imageUrl.isNullOrBlank()) {
                    completeImage?.visibility = View.VISIBLE
                    Glide.with(completeImage).load(imageUrl).into(completeImage)
                    iconGroup?.visibility = View.INVISIBLE
                } else {
                    completeImage?.visibility = View.GONE
                    iconGroup?.visibility = View.VISIBLE
                }
                lessonInfo?.let {
                    CatCoinManager.getInstance().requestCatCoin(context, "study", it.courseId)
                }
            }
        }
        normalCompleteView.setIGoToHomeWorkListener(object : NormalCompleteView.IGoToHomeWorkListener {
            override fun goToHomeWork() {
                EventBus.getDefault().post(GoBcmEV())
            }
        })
        normalCompleteView.setmIShowCommentListener(object : NormalCompleteView.IShowCommenListener {
            // Opens a draggable comment popup for the current lesson, using 0 for any id when
            // lessonInfo is null, and then reports the click.
            override fun ShowComment() {
                XPopup.Builder(requireContext()).enableDrag(true)
                    .dismissOnTouchOutside(true)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun onCreated(popupView: BasePopupView?) {
                            val dialog = popupView as? LiveCommentDialogKt ?: return
                            // Runs in post so the popup has been laid out before its visible frame
                            // is measured. Padding is added only when the frame starts at x 0 and
                            // NOTCHMARGIN is positive.
                            dialog.post {
                                val rec = Rect()
                                dialog.getWindowVisibleDisplayFrame(rec)
                                // 考虑刘海屏的特殊问题
                                val margin = CreativeStoreConstants.NOTCHMARGIN
                                if (margin > 0 && rec.left == 0) {
                                    dialog.setPadding(margin, 0, 0, 0)
                                }
                            }
                        }
                    })
                    .asCustom(
                        LiveCommentDialogKt(
                            requireContext(),
                            lessonInfo?.packageId ?: 0L,
                            lessonInfo?.termId ?: 0L,
                            lessonInfo?.courseId ?: 0L,
                            lessonInfo?.linkId ?: 0L,
                            isLive = false
                        )
                    )
                    .show()
                reportShowCommentEvent()
            }
        })
        // Read once while initView runs, so lessonInfo must already be set for this flag to apply.
        normalCompleteView.setIsFirstLink(lessonInfo?.isFirstLink ?: false)
        val prepareView = PrepareView(requireContext())
        val mGestureView = GestureView(requireContext())
        controllerView = NormalVodControlView(requireContext())
        closeRemindView = rootView.findViewById(R.id.fl_close_remind)
        // The same lazy actualTimeControlComonent instance added here backs actualPlayTime and
        // effectTimeComonent.
        val controller = StandardVideoController(context)
            .apply {
                addControlComponent(
                    mErrorView,
                    normalCompleteView,
                    prepareView,
                    mGestureView,
                    controllerView,
                    actualTimeControlComonent
                )
            }
        controller.addControlComponent(VideoPlayerStateHelper(object :
            VideoPlayerStateHelper.IPlayStateListener {
            override fun isVideoPlaying(videoLinkIsShowing: Boolean) {
                // Calls hideVideo only when the helper reports true while isVideoShowing is
                // already false, which pauses the player again.
                if (videoLinkIsShowing && !isVideoShowing) {
                    hideVideo()
                }
            }
        }))
        controller.setCanChangePosition(true)
        controller.setEnableInNormal(true)
        controller.setIsShowBackButton(false)
        videoPlayer?.setVideoController(controller)
        controller.setOnVideoPlayControlListener(object : OnVideoPlayControlListener {
            // A resume from the controller sends the click statistic with lessonParams whenever
            // context is non-null, then runs resume with the click flag.
            override fun onResumePlay(isUserClicked: Boolean) {
                if (context != null) {
                    CmHelper.sendClickEventWithParam(
                        context,
                        "上课页面", "点击播放视频", lessonParams
                    )
                }
                resume(isUserClicked)
            }

            override fun onPausePlay(isUserClicked: Boolean) {
                pause(isUserClicked)
            }

            override fun slideTo75Percent() {
                handle75Percent()
            }
        })
        videoPlayer?.setOnVideoPlayerListener(object :
            OnVideoPlayListener {
            override fun onInfo(what: Int, extra: Int) {
                // Fires on the first rendering start while totalTime is still empty. If the
                // duration is not yet positive, totalTime stays empty, so the next rendering start
                // tries again. The timer is started in both cases.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && TextUtils.isEmpty(totalTime)) {
                    videoPlayer?.let {
                        if (it.duration > 0) {
                            totalTime = DateUtil.stringForTime(it.duration)
                            duration = it.duration
                        }
                    }
                    startTimer()
                }
            }

            override fun onComplete() {
                onVideoComplete()
            }

            override fun onPlayError(message: String, code: Int) {
                // 重新获取token播放
                if (code == 80001) {
                    playAliVideo()
                }
            }
        })
        // The guide overlay stays until tapped, and the flag is saved only on that tap. Leaving
        // without tapping shows the guide again next time.
        if (!SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean("sp_is_guide_played", false)) {
            constraintlayout?.apply {
                val guideView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.layout_interact_guide, null)
                guideView.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                guideView.findViewById<LottieAnimationView>(R.id.lottie_1).playAnimation()
                guideView.findViewById<LottieAnimationView>(R.id.lottie_2).playAnimation()
                addView(guideView)
                guideView.setOnClickListener {
                    removeView(guideView)
                    SPUtil.getInstance(SPUtil.NAME_COURSE).put("sp_is_guide_played", true)
                }
            }
        }
    }

    private fun reportShowCommentEvent() {
        val params = HashMap<String, String>()
        CmHelper.sendLiveEvent(requireContext(), "evaluation_click", params)
    }

    /**
     * Runs on every tick once progress reaches 75 and when the user slides to 75%. The flags make
     * each step effectively one-shot: the star animation plays only when hasLook is exactly false,
     * the completion-info request is guarded by hasRequestLink, and the post is guarded by
     * hasPostStudyRecord.
     */
    open fun handle75Percent() {
        if (mediaBean?.hasLook == false) {
            mediaBean?.hasLook = true
            doStarAnim()
        }
        getEventCompletePageInfo(studyRecord?.course_id ?: 0L)
        if (!hasPostStudyRecord) {
            postStudyRecord(studyRecord)
        }
    }

    /**
     * Builds a new map on each read. It is empty when lessonInfo is null, and package_id is
     * included only when positive.
     */
    val lessonParams: MutableMap<String, String>
        get() {
            val lessonParams = HashMap<String, String>()
            lessonInfo?.apply {
                if (packageId > 0) {
                    lessonParams["package_id"] = packageId.toString()
                }
                lessonParams["term_id"] = termId.toString()
                lessonParams["course_id"] = courseId.toString()
                lessonParams["study_state"] = workState.toString()
            }
            return lessonParams
        }

    @SuppressLint("CheckResult")
    private fun getEventCompletePageInfo(courseId: Long) {
        // Requests completion-page info only for lessons marked isComplete. The image is preloaded
        // so the completion view can show it quickly.
        if (lessonInfo == null || lessonInfo?.isComplete != true) return
        if (hasRequestLink) return
        hasRequestLink = true
        MLog.d("PythonFragment", "getEventCompletePageInfo courseId=$courseId")
        RetrofitManager.get().create(CommonService::class.java)
            .getEventCompletePageInfo(courseId)
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe({ courseEnterInfo ->
                completeInfo = courseEnterInfo.body()
                GlideUtils.preLoadImage(context, completeInfo?.imageUrl)
                MLog.i("PythonFragment", "getEventCompletePageInfo = $completeInfo")
            }, { e ->
                MLog.i("PythonFragment", "getEventCompletePageInfo error = ${e.message}")
            })
    }

    /**
     * Sets the flag before the null check, so a null record stops further attempts. On success,
     * the events use the studyRecord field rather than the parameter.
     */
    open fun postStudyRecord(studyRecord: StudyRecord?) {
        hasPostStudyRecord = true
        if (studyRecord == null) {
            return
        }
        RetrofitManager.get().create(CommonService::class.java)
            .postStudyRecord(studyRecord)
            .compose(ThreadScheduler.compose())
            .compose(bindRxLifeCycle())
            .subscribe(object : CommonSubcriber<ResponseBody>() {
                override fun onSuccess(responseBody: ResponseBody) {
                    EventBus.getDefault()
                        .post(UpdatePackageProgress(this@MediaPlayFragment.studyRecord?.package_id ?: 0))
                    hasPostStudyRecord = true
                    lessonInfo?.completeCourse = true
                    EventBus.getDefault()
                        .post(
                            UpdateCourseDetailEV(
                                this@MediaPlayFragment.studyRecord?.term_id ?: 0,
                                this@MediaPlayFragment.studyRecord?.course_id ?: 0
                            )
                        )
                    lessonInfo?.apply {
                        CatCoinManager.getInstance().requestCatCoin(context!!, "study", courseId)
                    }
                }

                override fun onFailure(code: String?, msg: String?) {
                    hasPostStudyRecord = false
                }

                override fun onNetError(code: String?, msg: String?) {
                    hasPostStudyRecord = false
                }

            })
    }

    /**
     * Created on first use, so the instance shared by initView and the getters is the same object.
     */
    private val actualTimeControlComonent by lazy {
        ActualTimeControlComonent()
    }

    private fun doStarAnim() {
        controllerView?.doStarAnim()
    }

    /**
     * stopTimer clears pending posts and nulls the handler first, so at most one tick loop runs. A
     * new handler is then created, and the reused ProgressTask is posted to run on the next
     * main-loop pass.
     */
    protected fun startTimer() {
        stopTimer()
        if (mProgressTask == null) {
            mProgressTask = ProgressTask()
        }
        mHandler = Handler(Looper.getMainLooper())
        mProgressTask?.let {
            mHandler?.post(it)
        }
    }

    protected fun stopTimer() {
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    /**
     * True while the video tab is visible. onResume restarts playback only while it is true.
     */
    protected var isVideoShowing = true

    @SuppressLint("CheckResult")
    private fun initCloseReminder() {
        SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean("keyDistance", false)
    }

    override fun onResume() {
        super.onResume()
        initCloseReminder()
        // Playback resumes only when the video tab is showing.
        if (isVideoShowing) {
            resumePlay()
        }
    }

    override fun onPause() {
        super.onPause()
        pausePlay()
    }

    override fun onStop() {
        super.onStop()
        pausePlay()
    }

    /**
     * Runs the resumeForDot hook and then restarts the progress timer. The player itself is not
     * started here.
     */
    open fun resume(isUserClicked: Boolean = false) {
        resumeForDot()
        startTimer()
    }

    /**
     * Only a user-initiated pause reports to pausePlayByUser, with code 2. The timer is stopped in
     * every case.
     */
    open fun pause(isUserClicked: Boolean = false) {
        pauseForDot()
        if (isUserClicked) {
            pausePlayByUser(2) //用户手动暂停
        }
        stopTimer()
    }

    /**
     * Pauses the player itself, then runs pause with isUserClicked false, so lifecycle and tab
     * pauses never reach pausePlayByUser.
     */
    private fun pausePlay() {
        videoPlayer?.pause()
        pause()
    }

    /**
     * Resumes the player, shows the controller, and restarts the hook and timer through resume.
     */
    private fun resumePlay() {
        videoPlayer?.resume()
        controllerView?.showController()
        resume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onHomeEV(event: HomeEV) {
        if (!event.isForeground) {
            // The state is taken when going to the background. Playback resumes in the foreground
            // only if it was playing at that moment.
            currentStatus = videoPlayer?.currentPlayState ?: -1
            if (currentStatus == CMVideoView.STATE_PLAYING) {
                pausePlay()
            }
        } else {
            // currentStatus keeps the value captured at the last background. It starts at -1, so a
            // foreground event before any background does nothing.
            if (currentStatus == CMVideoView.STATE_PLAYING) {
                resumePlay()
            }
        }
    }

    override fun onDestroyView() {
        release()
        super.onDestroyView()
    }

    /**
     * Nulling the handler stops the ProgressTask loop before the player is released. onDestroyView
     * calls this before super.
     */
    fun release() {
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        videoPlayer?.release()
    }

    /**
     * 1000 * 60 * 5 gives 300000, which ProgressTask compares against the player's duration.
     */
    val Five_M = 1000 * 60 * 5

    /**
     * Called by both playback paths once the player is configured, and by subclasses when
     * returning to the tab.
     */
    open fun showVideo() {
        isEnterVideoTab = true
        isVideoShowing = true
        // Resumes only if the video was playing when the tab was left. Otherwise it starts only a
        // player that has never started (STATE_IDLE).
        if (lastVideoStatusWhenChangeTab == CMVideoView.STATE_PLAYING) {
            resumePlay()
        } else {
            videoPlayer?.apply {
                if (currentPlayState == CMVideoView.STATE_IDLE) {
                    start()
                }
            }
        }
    }

    open fun hideVideo() {
        // The state is saved only on the first hide after showVideo. A repeated hide would
        // otherwise overwrite a saved playing state with the paused state.
        if (isEnterVideoTab) {
            lastVideoStatusWhenChangeTab = videoPlayer?.currentPlayState ?: -1
            isEnterVideoTab = false
        }
        isVideoShowing = false
        pausePlay()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = resources.configuration.orientation
        // While on the video tab, a switch to portrait is answered by requesting landscape.
        if (isEnterVideoTab && orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * These hooks do nothing here and are for subclasses to override.
     */
    open fun onVideoComplete() {}
    open fun resumeForDot() {}
    open fun pauseForDot() {}
    open fun pausePlayByUser(code: Int) {}
    open fun hand5Percent() {}
    /**
     * Runs every 1000 ms on the main handler. Progress is an integer percent: position 45000 with
     * duration 60000 gives 75, which triggers handle75Percent. A zero duration divides by 1
     * instead.
     */
    private inner class ProgressTask : Runnable {
        override fun run() {
            val position = videoPlayer?.currentPosition ?: 0
            val duration = videoPlayer?.duration ?: 0
            val progress = position * 100 / (if (duration == 0L) 1L else duration)
            if (progress >= 75) {
                handle75Percent()
            }
            // Applies only to durations above 300000. Each non-zero multiple of 5 calls
            // hand5Percent once; for example, 60000 of 600000 gives 10. The log is written on
            // every tick that lands on a multiple of 5, including repeats.
            if (duration > Five_M) {
                if (progress % 5 == 0L) {
                    if (progress != 0L && !reportPercent.contains(progress.toInt())) {
                        reportPercent.add(progress.toInt())
                        hand5Percent()
                    }
                    CMLog.createCustomLog().add("dur", duration.toString())
                        .add("进度回调2", progress.toString())
                        .commitLog("MediaPlayFragment")
                }
            }
            mHandler?.postDelayed(this, 1000)
        }
    }

    /**
     * Never cleared, so replaying in the same fragment does not report the same percentages again.
     */
    private val reportPercent by lazy {
        ArrayList<Int>(20)
    }

    companion object
}

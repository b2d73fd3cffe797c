/*
 * Shows the screen that appears when a course link finishes and lets the user choose where to go
 * next. On LINK_OVER it pauses shared audio and reports completion. It then sets the button labels
 * based on whether a next link exists, fades itself in and plays a finish sound, which can advance
 * to the next link automatically. The buttons restart the link, open the next link (video clock-in
 * page, H5 live, study report or next step activity), or dispatch QUIT_LINK. An ad view is added
 * only when RECEIVE_CONTINUE_COURSE_AD_DATA arrives, and either main button removes it.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.actionMgr
import com.melberix.lunar.coursemodule.parser
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.melberix.cmadview.CmAdData
import com.melberix.lunar.MainApplication
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.activity.H5LiveActivity
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.bean.course.CourseEventCompleteInfo
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.StaticLink
import com.melberix.lunar.bean.StudyReportDetail
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.dialog.pop.LiveCommentDialogKt
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.CourseCompleteAdView
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuUrlUtils
import com.lxj.xpopup.XPopup

/**
 * 每个环节完成视图
 */
class CSShowLinkCompleteView(context: Context) : ConstraintLayout(context), ICourseComponent {

    override var courseLinkAnchor: ICourseLink? = null
    /**
     * True from the start of the auto-advance sound until its completion callback or onResume
     * clicks the right button; both paths clear it.
     */
    private var pendingNextLink = false

    /**
     * 退出环节界面
     */
    private var btnQuit: ImageView? = null

    /**
     * 对课程评价
     */
    private var btnEvaluate: LinearLayout? = null

    /**
     * 即将进入下一个环节的提示
     */
    private var tvGoingNextLink: TextView? = null

    /**
     * 继续制作/重新学习
     */
    private var btnLeft: FontTextView? = null

    /**
     * 下一个环节/返回直播间
     */
    private var btnRight: FontTextView? = null
    private var ltvLogo: LottieAnimationView? = null
    private var completeView: ImageView? = null

    /**
     * Created on the first LINK_OVER and reused after that; paused on ACTIVITY_STOP and released
     * in onUninstall.
     */
    private var mAudioPlayer: AudioPlayer? = null

    /**
     * The only actions that reach onReceiver; the ad request it sends out
     * (REQUEST_CONTINUE_COURSE_AD_DATA) is answered through RECEIVE_CONTINUE_COURSE_AD_DATA.
     */
    override val actions: List<CourseAction> =
        arrayListOf(CourseAction.LINK_OVER, CourseAction.ACTIVITY_STOP, CourseAction.RECEIVE_CONTINUE_COURSE_AD_DATA)

    override val mLayer: CourseLayers
        get() = CourseLayers.STATE_LAYER

    override val view: View
        get() = this

    override fun dispatchAction(action: CourseAction, data: Any?) {
        super.dispatchAction(action, data)
    }

    override fun onInstall() {
        super.onInstall()
    }

    override fun onRun() {
        super.onRun()
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Built on first access, so its top margin is fixed by the evaluate button's visibility at
     * that moment: 60dp if the button is visible, otherwise 20dp. It is pinned to the parent's
     * top-right corner with a 20dp right margin.
     */
    private val adView by lazy {
        CourseCompleteAdView(context).apply {
            id = R.id.course_complete
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                val isEvaluate = btnEvaluate?.visibility == VISIBLE
                setMargins(
                    0,
                    resources.getDimension(
                        if (isEvaluate) {
                            cn.melberix.cv.imview.R.dimen.dp_60
                        } else {
                            cn.melberix.cv.imview.R.dimen.dp_20
                        }
                    ).toInt(),
                    resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_20).toInt(),
                    0
                )

                rightToRight = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
            }
        }
    }

    /**
     * Adds the ad only while this view is attached to a window; isAdAdView records the add so
     * removeAdView never removes a view that was never added.
     */
    private fun addAdView() {
        if (isAttachedToWindow) {
            addView(adView)
            isAdAdView = true
        }
    }

    /**
     * Set by addAdView and cleared by removeAdView; it is the only record of whether adView is
     * currently a child.
     */
    private var isAdAdView = false

    private fun removeAdView() {
        if (isAdAdView) {
            removeView(adView)
            isAdAdView = false
        }
    }

    private fun getWorkDetailLink() {
    }

    override fun onInit() {
        super.onInit()
        inflate(context, R.layout.cs_view_link_complete, this)
        setBackgroundColor(resources.getColor(R.color.cs_link_complete_bg))
        // An empty click listener makes this layer clickable, so taps on its background are
        // consumed and do not reach the course layers underneath.
        setOnClickListener {}
        btnQuit = findViewById(R.id.iv_view_link_quit)
        btnEvaluate = findViewById(R.id.ll_evaluate)
        tvGoingNextLink = findViewById(R.id.tv_going_next_link)
        // Decided once at init: the evaluate button shows only when the parser reports the current
        // link as the course's first link, and stays GONE if no anchor or parser is set yet.
        btnEvaluate?.visibility = if (courseLinkAnchor?.parser?.isCurrentLinkIsFirstLinkOfCourse() == true) VISIBLE else GONE
        ltvLogo = findViewById(R.id.lav_view_link_complete)
        completeView = findViewById(R.id.link_task_complete)
        btnLeft = findViewById(R.id.btn_complete_left)
        btnRight = findViewById(R.id.btn_complete_right)
        // The action is chosen by comparing the current label to cs_continue_work: that label
        // jumps to the last nemo step, any other label restarts at the first step. In both cases
        // this view hides only if the step lookup returned data.
        btnLeft?.setOnClickListener {
            removeAdView()
            val firstStepData: NormalDetailStep?
            if (btnLeft?.text == context.getString(R.string.cs_continue_work)) {
                courseLinkAnchor?.resetLinkFinish()
                report("create")
                firstStepData = courseLinkAnchor?.parser?.stepFinder?.lastNemoStepData
                firstStepData?.let {
                    courseLinkAnchor?.goStep(it)
                    this.visibility = GONE
                }
            } else {
                courseLinkAnchor?.resetLinkFinish()
                report("replay")
                //重新学习，回到第一步
                firstStepData = courseLinkAnchor?.parser?.stepFinder?.firstStepData
                firstStepData?.let {
                    courseLinkAnchor?.goStep(it)
                    this.visibility = GONE
                }
            }
        }
        // With the cs_next_link label it opens the next link; with any other label it reports
        // "back" and quits to the live room via QUIT_LINK.
        btnRight?.setOnClickListener {
            removeAdView()
            if (btnRight?.text == context.getString(R.string.cs_next_link)) {
                CMToolsHelper.destroy()
                //下一节环节，接着学习
                report("next")
                val parser = courseLinkAnchor?.parser
                // The next static link's type selects the destination: 3 opens the video clock-in
                // web page, 9 the H5 live page, 2 the study report; any other type, or no link,
                // falls through to the next course step.
                val link = parser?.getNextStaticLink(false)
                when {
                    link != null && link.type == 3 -> {
                        goNextLinkForVideoClockIn(link)
                    }
                    link != null && link.type == 9 -> {
                        goH5LiveLink(link)
                    }
                    link != null && link.type == 2 -> {
                        goStudyReportLink(link)
                    }
                    else -> {
                        // goNext becomes true only when a next link exists and the context is an
                        // Activity. With a non-Activity context, the step activity is still
                        // started but the error toast is also shown.
                        val next = parser?.getNextCourseDetailLink(true)
                        var goNext = false
                        next?.let {
                            NewCourseStepActivity.start(
                                context,
                                it
                            )
                            if (context is Activity) {
                                (context as Activity).overridePendingTransition(0, 0)
                                goNext = true
                            }
                        }
                        if (!goNext) {
                            toast("解析下一个环节数据异常~")
                        }
                    }
                }
            } else {
                report("back")
                //返回直播间
                courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
            }
        }
        btnQuit?.setOnClickListener {
            report("leave")
            courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
        }
        // Does nothing when the parser has no courseItem. The linkId falls back to 0 when there is
        // no current link id. The popup callback adjusts the dialog's padding for display notches.
        btnEvaluate?.setOnClickListener {
            val courseItem = courseLinkAnchor?.parser?.courseItem
            if (courseItem != null) {
                XPopup.Builder(context)
                    .dismissOnTouchOutside(true)
                    .enableDrag(true)
                    .isViewMode(true)
                    .hasNavigationBar(false)
                    .hasStatusBar(false)
                    .setPopupCallback(CSShowLinkCompleteViewPopupCallback(this))
                    .asCustom(
                        LiveCommentDialogKt(
                            context = context,
                            packgeId = courseItem.packageId,
                            termId = courseItem.termId,
                            courseId = courseItem.courseId,
                            linkId = courseLinkAnchor?.parser?.currentLinkId ?: 0L,
                            isLive = false
                        )
                    ).show()
                // The click event is sent only after the dialog has been shown, so it is not
                // recorded when courseItem is missing.
                CmHelper.sendLiveEvent(
                    context,
                    "evaluation_click", hashMapOf()
                )
            }
        }
    }

    /**
     * 打开H5直播打卡
     */
    private fun goH5LiveLink(link: StaticLink) {
        val parser = courseLinkAnchor?.parser
        val courseItem = parser?.courseItem
        // Missing course ids and link id fall back to 0, and the transition animation is
        // suppressed after the start.
        H5LiveActivity.startActivity(
            context,
            packgeId = courseItem?.packageId ?: 0,
            termId = courseItem?.termId ?: 0,
            courseId = courseItem?.courseId ?: 0,
            linkId = link.id ?: 0,
            liveDetail = link.liveDetail
        )
        (context as? Activity)?.overridePendingTransition(0, 0)
        // The current link is quit after launching, so this screen does not remain under the new
        // page.
        courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
    }

    private fun goNextLinkForVideoClockIn(link: StaticLink) {
        val videoDetail = link.videoDetail
        val url = videoDetail?.url

        val parser = courseLinkAnchor?.parser
        val courseItem = parser?.courseItem
        val dynamicCourse = parser?.dynamicCourse
        val staticCourse = parser?.staticCourse
        val nextDynamicLink = parser?.nextDynamicLink

        // Appends courseId, termId, periodId and packageId to the link's video URL; the values are
        // passed as they are, including nulls.
        val clockInUlr = CuUrlUtils.appendUrl(url)
            .addParam("courseId", courseItem?.courseId?.toString())
            .addParam("termId", courseItem?.termId?.toString())
            .addParam("periodId", dynamicCourse?.periodId)
            .addParam("packageId", courseItem?.packageId?.toString())
            .get()
        log("TYPE_VIDEO_PUNCH_LINK url =$clockInUlr")
        // linkType 3 matches the static link type that routed here; wasDone comes from the
        // parser's next dynamic link, defaulting to false.
        val bean = CourseWebBean(
            url = clockInUlr,
            showHead = true,
            showBack = false,
            linkType = 3,
            linkName = link.name?.orEmpty() ?: "",
            courseName = staticCourse?.courseName ?: "",
            courseId = courseItem?.courseId ?: 0,
            packageId = courseItem?.packageId ?: 0,
            termId = courseItem?.termId ?: 0,
            linkId = link.id ?: 0,
            wasDone = nextDynamicLink?.wasDone ?: false,
            packageName = dynamicCourse?.packageName,
            isPopularScience = dynamicCourse?.isPopularScience
        )
        // Uses the nested courseDetailLink when there is one, otherwise the parser's own
        // courseDetailLink.
        val courseDetailLink = (parser?.courseDetailLink?.courseDetailLink ?: parser?.courseDetailLink)
        CourseWebViewActivity.startActivity(context, bean, courseDetailLink, context.getString(R.string.cd_video_punch))
        (context as? Activity)?.overridePendingTransition(0, 0)
        courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
    }

    private fun goStudyReportLink(link: StaticLink) {
        // A missing studyReportDetail is replaced by one built with an empty string, so report.url
        // can be read without a null check.
        val report = link.studyReportDetail ?: StudyReportDetail("")
        val parser = courseLinkAnchor?.parser
        val courseItem = parser?.courseItem
        val dynamicCourse = parser?.dynamicCourse
        val staticCourse = parser?.staticCourse
        val nextDynamicLink = parser?.nextDynamicLink

        // Unlike the clock-in URL, null ids become empty strings here and no packageId parameter
        // is added.
        val reportUrl = CuUrlUtils.appendUrl(report.url)
            .addParam("courseId", courseItem?.courseId?.toString() ?: "")
            .addParam("termId", courseItem?.termId?.toString() ?: "")
            .addParam("periodId", dynamicCourse?.periodId ?: "")
            .get()
        log("TYPE_VIDEO_PUNCH_LINK url =$reportUrl")
        // The bean uses linkType 6 even though the static link that routed here has type 2.
        val bean = CourseWebBean(
            url = reportUrl,
            showHead = true,
            showBack = false,
            linkType = 6,
            linkName = link.name?.takeIf { it.isNotEmpty() } ?: "学习报告",
            courseName = staticCourse?.courseName ?: "",
            courseId = courseItem?.courseId ?: 0,
            packageId = courseItem?.packageId ?: 0,
            termId = courseItem?.termId ?: 0,
            linkId = link.id ?: 0,
            wasDone = nextDynamicLink?.wasDone ?: false,
            packageName = dynamicCourse?.packageName,
        )
        val courseDetailLink = (parser?.courseDetailLink)
        CourseWebViewActivity.startActivity(context, bean, courseDetailLink, "学习报告")
        (context as? Activity)?.overridePendingTransition(0, 0)
        courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
    }

    /**
     * Starts from the screen check on the application context; setPad can override it.
     */
    private var isPad = ScreenUtils.isPad(MainApplication.context)

    fun setPad(isPad: Boolean) {
        this.isPad = isPad
    }

    /**
     * Fades this view from transparent to opaque over 250 ms; reset sets alpha back to 0 so the
     * next LINK_OVER fades in again.
     */
    private val mAlphaAnim by lazy {
        ObjectAnimator.ofPropertyValuesHolder(
            this@CSShowLinkCompleteView,
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        ).apply {
            duration = 250
        }
    }

    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)
        when (action) {
            CourseAction.LINK_OVER -> {
                // Pauses the app-wide SingleAudioPlayer so it does not overlap the finish sound
                // played below.
                if (SingleAudioPlayer.player.isPlaying() == true) {
                    SingleAudioPlayer.player.pause()
                }
                SensorsCustomReport.courseLinkComplete(courseLinkAnchor?.getReportParams(null), courseLinkAnchor?.courseStayTime)
                // The left button is always relabelled to repeat study here, so after a completion
                // it restarts at the first step.
                btnLeft?.text = context.getString(R.string.cs_repeat_study)
                // Expects an Array: index 0 is a Boolean that defaults to true when missing or of
                // another type; index 1 is either a String (text evaluation) or a
                // CourseEventCompleteInfo. For example, arrayOf(true, "good") gives
                // needPlayCompleteAudio = true and isTextEvaluation = true.
                val option = (data as? Array<Any>)
                val needPlayCompleteAudio = option?.getOrNull(0) as? Boolean ?: true
                val evaluation = option?.getOrNull(1)
                var isTextEvaluation = false
                if (evaluation is String) {
                    isTextEvaluation = true
                } else if (evaluation is CourseEventCompleteInfo) {
                    // With a non-blank image URL the Lottie logo becomes INVISIBLE and Glide shows
                    // the image instead; the INVISIBLE state later stops playAnimation from
                    // running.
                    if (!evaluation.imageUrl.isNullOrBlank()) {
                        ltvLogo?.visibility = INVISIBLE
                        completeView?.apply {
                            visibility = VISIBLE
                            Glide.with(this).load(evaluation.imageUrl).into(this)
                        }
                    } else {
                        ltvLogo?.visibility = VISIBLE
                        completeView?.visibility = GONE
                    }
                }
                val linkNext = courseLinkAnchor?.parser?.getNextCourseDetailLink(false)
                val hasNextLink: Boolean
                // "Next link" needs a next detail link, needPlayCompleteAudio = true, and a link
                // type other than 10 or 2. For example, a next link of type 2 gives the
                // back-to-live label instead.
                if (linkNext != null && needPlayCompleteAudio && linkNext.linkType != 10 && linkNext.linkType != 2) {
                    btnRight?.text = context.getString(R.string.cs_next_link)
                    hasNextLink = true
                } else {
                    btnRight?.text = context.getString(R.string.cs_live_back)
                    hasNextLink = false
                }
                // For links opened from homework, the button is forced to "back" and clicked at
                // once. This reports "back" and dispatches QUIT_LINK, then returns before the view
                // is shown or any sound plays.
                if (courseLinkAnchor?.parser?.courseDetailLink?.isFromHomework == true) {
                    btnRight?.text = context.getString(R.string.cs_live_back)
                    btnRight?.callOnClick()
                    return
                }

                if (mAudioPlayer == null) {
                    mAudioPlayer = AudioPlayer()
                }
                // Ad data is requested only when the static link is marked complete; the reply
                // arrives as RECEIVE_CONTINUE_COURSE_AD_DATA.
                if (courseLinkAnchor?.parser?.staticLink?.isComplete == true) {
                    //准备广告数据
                    courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.REQUEST_CONTINUE_COURSE_AD_DATA)
                }
                visibility = VISIBLE
                if (ltvLogo?.visibility != INVISIBLE) {
                    ltvLogo?.playAnimation()
                }
                mAlphaAnim.start()
                // Auto-advance needs both a next link and a text evaluation. All buttons are
                // hidden and the hint is shown, and after cs_finish_then_next ends the right
                // button is clicked. Its label is cs_next_link here, so the click opens the next
                // link.
                if (hasNextLink && isTextEvaluation) {
                    //有下一节课
                    btnLeft?.gone()
                    btnRight?.gone()
                    btnQuit?.gone()
                    btnEvaluate?.gone()
                    tvGoingNextLink?.visible()
                    pendingNextLink = true
                    mAudioPlayer?.startPlay(R.raw.cs_finish_then_next, { btnRight?.callOnClick();pendingNextLink = false })
                } else {
                    //播放结束的语音
                    if (mAudioPlayer == null) {
                        mAudioPlayer = AudioPlayer()
                    }
                    mAudioPlayer?.startPlay(R.raw.cs_finish)
                }
            }
            CourseAction.ACTIVITY_STOP -> {
                // Only the course's own player is paused; nothing in this view resumes it.
                mAudioPlayer?.pause()
            }
            CourseAction.RECEIVE_CONTINUE_COURSE_AD_DATA -> {
                // Data that is not a CmAdData is ignored, so the ad view is added only for real ad
                // data.
                val adData = data as? CmAdData
                adData?.let {
                    //拿到广告数据 开始显示广告
                    addAdView()
                    adView.setData(adData)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Stops the logo animation, pauses and releases the player, and drops any callbacks queued on
     * the handler.
     */
    override fun onUninstall() {
        super.onUninstall()
        ltvLogo?.cancelAnimation()
        ltvLogo?.clearAnimation()
        mAudioPlayer?.pause()
        mAudioPlayer?.release()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Makes the view transparent again so the alpha animation starts from 0 next time.
     */
    override fun reset() {
        super.reset()
        alpha = 0f
    }

    /**
     * 显示自定义toast
     */
    private fun toast(text: String) {
        toastError(text)
    }

    /**
     * Sends the pressed control's name ("create", "replay", "next", "back" or "leave") together
     * with the link's report parameters.
     */
    private fun report(viewName: String) {
        CmHelper.sendCourseLinkComplete(context, viewName, courseLinkAnchor?.getReportParams(null))
    }

    /**
     * Must be called by the host; if an auto-advance is still pending, it clicks the right button
     * immediately instead of waiting for the sound to finish.
     */
    fun onResume() {
        if (pendingNextLink) {
            btnRight?.callOnClick()
            pendingNextLink = false
        }
    }
}

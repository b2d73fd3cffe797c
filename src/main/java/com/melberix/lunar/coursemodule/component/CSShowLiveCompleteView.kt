/*
 * Shows the end-of-live summary panel in a course flow: on LIVE_OVER it fills in the speak count,
 * reward count and formatted class time, fades itself in, and chooses labels for its two buttons.
 * The labels carry the state, because the click handlers set up in onInit compare each button's
 * text with string resources to choose between resuming a nemo step, replaying from the first
 * step, opening the next link or dispatching QUIT_LINK. onInit must run before onReceiver, since
 * the child views are looked up there and stay null until then. Opening a next link starts an
 * activity chosen by the link's type, then quits the current link.
 */
package com.melberix.lunar.coursemodule.component

import com.melberix.lunar.coursemodule.actionMgr
import com.melberix.lunar.coursemodule.parser
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.MainApplication
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.activity.H5LiveActivity
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.StaticLink
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.data.CourseAction
import com.melberix.lunar.coursemodule.data.CourseLayers
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.livemodule.data.LiveApiCountBean
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuUrlUtils
import kotlin.math.abs

class CSShowLiveCompleteView(context: Context) : ConstraintLayout(context), ICourseComponent {

    /**
     * LIVE_OVER is the only action in this list, and it is the only action onReceiver has a branch
     * for.
     */
    override val actions: MutableList<CourseAction> = arrayListOf(
        CourseAction.LIVE_OVER
    )
    private var btnQuit: ImageView? = null
    private var btnLeft: FontTextView? = null
    private var btnRight: FontTextView? = null

    private var rightContainer: ConstraintLayout? = null
    private var tvSayCount: TextView? = null
    private var tvRewardCount: TextView? = null
    private var tvClassTime: TextView? = null

    /**
     * Fades the whole panel from transparent to opaque over 250 ms; reset puts alpha back to 0 so
     * each start begins from invisible.
     */
    private val mAlphaAnim by lazy {
        val animator: ObjectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 0f, 1f))
        animator.duration = 250
        animator
    }

    private var isPad = ScreenUtils.isPad(MainApplication.context)
    fun setPad(pad: Boolean) {
        isPad = pad
    }

    override fun dispatchAction(action: CourseAction, data: Any?) {
        super.dispatchAction(action, data)
    }

    override fun onInstall() {
        super.onInstall()
    }

    override fun onRun() {
        super.onRun()
    }

    override fun onReceiver(action: CourseAction, data: Any?) {
        super.onReceiver(action, data)
        when (action) {
            CourseAction.LIVE_OVER -> {
                val data2 = data as? LiveApiCountBean
                if (null != data2) {
                    // A null count is shown as "x 0".
                    tvSayCount?.text = "x ${data2.speakNum ?: 0}"
                    tvRewardCount?.text = "x ${data2.awardNum ?: 0}"
                    // totalTime is split as seconds: totalTime/60 gives minutes, and whole hours
                    // are taken out only when minutes reach 60. For 3725: 62 minutes gives hours
                    // "01" and minutes 2 gives "02", seconds 5 gives "05", so the text is
                    // "01:02:05". For 125 the hour part is left out and the text is "02:05".
                    val totalTime = data2.classHours ?: 0
                    var hour = totalTime / 60
                    var hourStr: String? = null
                    if (hour >= 60) {
                        val hours = hour / 60
                        // Values above 9 are not padded, so 100 or more hours show as three
                        // digits.
                        hourStr = if (hours > 9) {
                            "$hours"
                        } else {
                            "0$hours"
                        }
                        hour %= 60
                    }
                    var minute = "00"
                    if (hour > 0) {
                        minute = if (hour > 9) {
                            "$hour"
                        } else {
                            "0$hour"
                        }
                    }

                    // The same variable is reused, now holding the seconds remainder.
                    hour = totalTime % 60
                    var second = "00"
                    if (hour > 0) {
                        second = if (hour > 9) {
                            "$hour"
                        } else {
                            "0$hour"
                        }
                    }

                    tvClassTime?.text =
                        if (hourStr != null) "$hourStr:$minute:$second" else "$minute:$second"
                }

                // The panel is shown and faded in even when data is not a LiveApiCountBean; the
                // text views then keep their earlier contents.
                this.visibility = View.VISIBLE
                mAlphaAnim.start()

                // This is false when any step of the anchor/parser/stepFinder chain is null.
                val hasNemo = courseLinkAnchor?.parser?.stepFinder?.hasNemoStep() == true
                if (hasNemo) {
                    btnLeft?.text = context.getString(R.string.cs_continue_work)
                } else {
                    btnLeft?.text = context.getString(R.string.cs_repeat_study)
                    // INVISIBLE keeps the left button's space in the layout, so the right button
                    // is moved by translation instead.
                    btnLeft?.visibility = View.INVISIBLE

                    // The container is measured first so its measuredWidth is current before the
                    // offset is worked out.
                    measureChild(rightContainer, measuredWidth, measuredHeight)
                    val rightWidth = rightContainer?.measuredWidth ?: 0
                    val rightContainerWidth =
                        (rightWidth - context.resources.getDimensionPixelSize(cn.melberix.cv.imview.R.dimen.dp_18)) / 2
                    val onScreenXY = IntArray(2)
                    rightContainer?.getLocationOnScreen(onScreenXY)
                    val centerX = onScreenXY[0] + rightWidth / 2

                    btnRight?.getLocationOnScreen(onScreenXY)
                    val bottomCenterX = onScreenXY[0] + rightContainerWidth / 2
                    // Example: a container at x 100 that is 600 px wide, with dp_18 at 36 px,
                    // gives centerX 400 and rightContainerWidth 282. A button at x 400 gives
                    // bottomCenterX 541 and off 141, so the button moves 141 px left. Because of
                    // abs, the shift is always to the left.
                    val off = abs(centerX - bottomCenterX)
                    btnRight?.translationX = -off.toFloat()
                }

                val bools = data as? Array<*>
                // When data is not an array, or its first element is not a Boolean, hasHomework
                // defaults to true. Only an explicit false forces the back label.
                val hasHomework = bools?.getOrNull(0) as? Boolean ?: true
                val nextLink = courseLinkAnchor?.parser?.getNextStaticLink(true)
                // The label set here is read back by the right button's click handler to decide
                // what to do.
                if (nextLink == null || !hasHomework) {
                    btnRight?.text = context.getString(R.string.cs_live_back)
                } else {
                    btnRight?.text = context.getString(R.string.cs_next_link)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Every use of the anchor is a safe call, so while it is null the handlers do not crash:
     * navigation calls are skipped and reports get null params.
     */
    override var courseLinkAnchor: ICourseLink? = null

    override fun onInit() {
        super.onInit()
        View.inflate(context, R.layout.cs_view_live_complete, this)
        setBackgroundResource(R.drawable.live_bg_complete)
        // An empty listener makes the panel clickable, so touches on it are consumed and do not
        // reach views beneath it.
        setOnClickListener {}
        btnQuit = findViewById(R.id.iv_view_link_quit)
        btnLeft = findViewById(R.id.btn_complete_left)
        btnRight = findViewById(R.id.btn_complete_right)
        rightContainer = findViewById(R.id.cl_live_complete_prompt)

        tvSayCount = findViewById(R.id.tv_live_complete_say_value)
        tvRewardCount = findViewById(R.id.tv_live_complete_awarded_value)
        tvClassTime = findViewById(R.id.tv_live_complete_time_value)

        btnLeft?.setOnClickListener {
            var loc: NormalDetailStep? = null
            // The continue-work label resumes the last nemo step, and any other label replays from
            // the first step. In both cases the panel is hidden only when a target step exists.
            if (btnLeft?.text == context.getString(R.string.cs_continue_work)) {
                report("create")
                loc = courseLinkAnchor?.parser?.stepFinder?.lastNemoStepData
                if (null != loc) {
                    courseLinkAnchor?.goStep(loc)
                    this.visibility = View.GONE
                }
            } else {
                report("replay")
                val loc =
                    courseLinkAnchor?.parser?.stepFinder?.firstStepData
                if (null != loc) {
                    courseLinkAnchor?.goStep(loc)
                    this.visibility = View.GONE
                }
            }

        }
        btnRight?.setOnClickListener {
            // The next link is looked up again at click time with getNextStaticLink(true) instead
            // of reusing the lookup from onReceiver.
            if (btnRight?.text == context.getString(R.string.cs_next_link)) {
                report("next")
                val parser = courseLinkAnchor?.parser
                val nextStaticLink = parser?.getNextStaticLink(true)
                val type = nextStaticLink?.type
                // 3: video clock-in link, 9: H5 live link
                when (type) {
                    3 -> {
                        // The !! holds here, because type 3 or 9 can only come from a non-null
                        // nextStaticLink.
                        goNextLinkForVideoClockIn(nextStaticLink!!)
                    }
                    9 -> {
                        goH5LiveLink(nextStaticLink!!)
                    }
                    else -> {
                        // Other types, including a null link, fall back to
                        // getNextCourseDetailLink, and a null result there shows the error toast.
                        parser?.getNextCourseDetailLink(true)?.let {
                            NewCourseStepActivity.start(context, it)
                            (context as? Activity)?.overridePendingTransition(0, 0)
                        } ?: toast("解析下一个环节数据异常～")
                    }
                }
            } else {
                report("back")
                // Back and the quit icon both dispatch QUIT_LINK and differ only in the op type
                // they report.
                courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
            }
        }
        btnQuit?.setOnClickListener {
            report("leave")
            courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
        }
    }

    /**
     * Opens the H5 live activity for the link, passing 0 for any missing package, term or course
     * id, then quits the current link.
     */
    private fun goH5LiveLink(data: StaticLink) {
        val courseItem =
            courseLinkAnchor?.parser?.courseItem
        H5LiveActivity.startActivity(
            context,
            courseItem?.packageId ?: 0L,
            courseItem?.termId ?: 0,
            courseItem?.courseId ?: 0,
            data.id,
            data.liveDetail
        )
        if (context is Activity) {
            (context as Activity).overridePendingTransition(0, 0)
        }
        courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
    }

    /**
     * Appends courseId, termId, periodId and packageId query parameters to the link's video URL,
     * wraps the result in a CourseWebBean, opens CourseWebViewActivity without a transition, then
     * quits the current link.
     */
    private fun goNextLinkForVideoClockIn(data: StaticLink) {
        val url = data.videoDetail?.url

        val parser = courseLinkAnchor?.parser
        val courseItem = parser?.courseItem
        val dynamicCourse =
            parser?.dynamicCourse

        val staticCourse = parser?.staticCourse

        val nextDynamicLink =
            parser?.nextDynamicLink

        val urlStr = CuUrlUtils.appendUrl(url)
            .addParam("courseId", courseItem?.courseId?.toString())
            .addParam("termId", courseItem?.termId?.toString())
            .addParam("periodId", dynamicCourse?.periodId)
            .addParam("packageId", courseItem?.packageId?.toString())
            .get()
        log("TYPE_VIDEO_PUNCH_LINK url =$urlStr")
        // Missing names default to empty strings and missing ids to 0. wasDone comes from the
        // parser's next dynamic link and is false when that link is absent.
        val bean = CourseWebBean(
            urlStr, 0, true, false, false, 3,
            data.name ?: "",
            staticCourse?.courseName ?: "",
            courseItem?.courseId ?: 0, courseItem?.packageId
                ?: 0,
            courseItem?.packageName,
            courseItem?.termId ?: 0, data.id,
            wasDone = nextDynamicLink?.wasDone ?: false
        )
        val extra = parser?.courseDetailLink?.courseDetailLink
        val title =
            context.getString(R.string.cd_video_punch)
        CourseWebViewActivity.startActivity(
            context,
            bean,
            extra,
            title
        )
        if (context is Activity) {
            (context as Activity).overridePendingTransition(0, 0)
        }
        courseLinkAnchor?.actionMgr?.dispatcher(CourseAction.QUIT_LINK)
    }

    override fun reset() {
        super.reset()
        // Making the panel transparent here means the next LIVE_OVER fade-in starts from
        // invisible.
        alpha = 0f
    }

    override val view: View
        get() = this
    override val mLayer: CourseLayers
        get() = CourseLayers.STATE_LAYER

    private fun toast(msg: String) {
        msg.toastSuccess()
    }

    /**
     * Sends the same op type (create, replay, next, back or leave) to both the CmHelper and the
     * Sensors report, together with the anchor's report params and stay time.
     */
    private fun report(opType: String) {
        CmHelper.sendCourseLinkComplete(context, opType, courseLinkAnchor?.getReportParams(null))
        SensorsCustomReport.courseLinkComplete(
            courseLinkAnchor?.getReportParams(null),
            courseLinkAnchor?.courseStayTime
        )
    }
}

/*
 * Plays a single video whose address and title come from query parameters of the Uri handed over
 * by start, and reports viewing statistics. initData reads the Uri, parses the live-link fields,
 * builds a StandardVideoController from several control components and starts playback. onResume
 * and onPause forward to the player. When both recordId and roomUuid are present, an
 * ActualTimeControlComonent is added, and a ReportLiveRecordData is sent on going to the
 * background and again on destroy. onDestroy also sends a stay event with the seconds since
 * startTime before releasing the player.
 */
package com.melberix.lunar.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout

import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.ui.StandardVideoController
import cn.melberix.mediaplayer.ui.component.CompleteView
import cn.melberix.mediaplayer.ui.component.ErrorView
import cn.melberix.mediaplayer.ui.component.GestureView
import cn.melberix.mediaplayer.ui.component.PrepareView

import com.melberix.cmlog.CMLog
import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunar.coursemodule.utils.reportdata.ReportLiveRecordData
import com.melberix.lunar.coursemodule.view.ActualTimeControlComonent
import com.melberix.lunar.event.HomeEV
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.ui.videocomponent.GeneralTitleView
import com.melberix.lunar.ui.videocomponent.GeneralVodControlView
import com.melberix.lunar.util.percent
import com.melberix.lunarb2c.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GeneralVideoActivity : BaseActivity2() {
    companion object {
        /**
         * Packs the Uri as a Parcelable extra under the key "uri", the same key initData reads
         * back; a null uri leaves every parsed field null and the url empty.
         */
        fun start(context: Context, uri: Uri?) {
            val intent = Intent(context, GeneralVideoActivity::class.java).run {
                putExtra("uri", uri)
            }
            context.startActivity(intent)
        }
    }

    private var mUri: Uri? = null

    // 页面打开时间（秒）
    private var currentSecondsTime = 0L

    private val actualTimeControlComonent by lazy { ActualTimeControlComonent() }

    /**
     * 视频uuid，记录实时状态
     */
    private var recordId: String? = null

    /**
     * 课程id
     */
    private var courseId: Long? = null

    /**
     * 教学环节id
     */
    private var linkId: Long? = null

    /**
     * 课程实例id
     */
    private var termId: Long? = null

    /**
     * 学习包id
     */
    private var packageId: Long? = null

    /**
     * 是否完整学完
     */
    private var isComplete: Boolean? = null

    /**
     * 是否支持新喵币
     */
    private var supportNewMiaoCoin: Boolean? = null

    /**
     * 直播间uuid
     */
    private var roomUuid: String? = null

    /**
     * 环节类型
     */
    private var linkType: Int? = null

    /**
     * 课程名字
     */
    private var courseName: String? = null

    /**
     * 环节名字
     */
    private var linkName: String? = null

    /**
     * 课程包
     */
    private var coursePackageName: String? = null


    override fun contentViewId(): Int {
        return R.layout.layout_general_video_activity
    }

    override fun needShowStatus(): Boolean {
        return false
    }

    override fun viewName(): String {
        return "generalVideoActivity"
    }

    /**
     * Wall-clock milliseconds at the end of initData; the stay event divides the difference by
     * 1000, so a start at 5,000 and a destroy at 95,500 gives 90 seconds.
     */
    private var startTime: Long = 0

    override fun initData() {
        // Whole seconds, so 12,345 ms becomes 12; this is passed as the last field of every live
        // record report.
        currentSecondsTime = System.currentTimeMillis() / 1000
        mUri = intent.getParcelableExtra("uri")
        // Only spaces are percent-encoded, so "a b.mp4" becomes "a%20b.mp4"; a missing parameter
        // yields an empty url.
        val url = mUri?.getQueryParameter("url")?.replace(" ", "%20") ?: ""
        val title = mUri?.getQueryParameter("title") ?: ""

        val rootView = findViewById<FrameLayout>(R.id.root)
        cmVideooView = findViewById(R.id.general_video)
        // Must run before the completeView and controller setup below, since
        // isNeedReportLiveRecordTime reads the recordId and roomUuid that this call fills in.
        handleLiveLink()

        val titleView = GeneralTitleView(this)
        val errorView = ErrorView(this).apply {
            this.isShowBackButton(false)
        }

        val completeView = CompleteView(this).apply {
            if (isNeedReportLiveRecordTime()) {
                this.isShowBackButton(true)
            } else {
                this.isShowBackButton(false)
            }
        }
        val prepareView = PrepareView(this).apply {
            this.isShowBackButton(false)
        }
        val gestureView = GestureView(this)
        val controllerView = GeneralVodControlView(this).apply {
            // Kept in a field so onDestroy can read the max view percent for the stay event.
            this@GeneralVideoActivity.controllerView = this
        }
        val controller = StandardVideoController(this)
        controller.addControlComponent(
            errorView, completeView,
            prepareView, gestureView,
            controllerView
        )
        controller.addControlComponent(titleView, true)
        // The real-time component joins the controller only for live-record playback, and its
        // report object is requested only under the same condition.
        if (isNeedReportLiveRecordTime()) {
            controller.addControlComponent(actualTimeControlComonent)
        }
        controller.setCanChangePosition(true)
        rootView.addView(titleView)
        titleView.setTitle(title)
        cmVideooView?.setVideoController(controller)
        cmVideooView?.setUrl(url)
        cmVideooView?.start()

        CMLog.createCustomLog()
            .add("url", url)
            .add("title", title)
            .commitLog("general_video")

        startTime = System.currentTimeMillis()
        val link = mUri?.fragment ?: ""
        CmHelper.sendVideoVisitEvent(this, url, title, link)
    }

    private var cmVideooView: CMVideoView? = null

    override fun onResume() {
        super.onResume()
        cmVideooView?.resume()
    }

    override fun onPause() {
        super.onPause()
        cmVideooView?.pause()
    }

    private var controllerView: GeneralVodControlView? = null
    override fun onDestroy() {
        // Live-record time is reported before super.onDestroy, and the player is released last,
        // after the stay duration has been measured.
        if (isNeedReportLiveRecordTime()) {
            val reportData = getReportLiveRecordData()
            CmHelper.reportLiveRecordTime(reportData)
        }

        val url = mUri?.getQueryParameter("url") ?: ""
        val link = mUri?.fragment ?: ""
        val title = mUri?.getQueryParameter("title") ?: ""
        // The duration is truncated to whole seconds; with no controller view, the percent falls
        // back to 0F passed through percent().
        CmHelper.sendVideoStayEvent(
            this,
            url,
            link,
            title,
            (System.currentTimeMillis() - startTime) / 1000,
            controllerView?.getMaxViewPercent()?.percent() ?: 0F.percent()
        )
        super.onDestroy()
        cmVideooView?.release()
    }

    private fun handleLiveLink() {
        // toLong and toInt throw NumberFormatException for non-numeric values, which aborts
        // initData. toBoolean yields true only for "true" in any letter case and false for any
        // other text, and an absent parameter stays null.
        courseId = this.mUri?.getQueryParameter("courseId")?.toLong()
        linkId = this.mUri?.getQueryParameter("linkId")?.toLong()
        termId = this.mUri?.getQueryParameter("termId")?.toLong()
        packageId = this.mUri?.getQueryParameter("packageId")?.toLong()
        isComplete = this.mUri?.getQueryParameter("isComplete")?.toBoolean()
        supportNewMiaoCoin =
            this.mUri?.getQueryParameter("supportNewMiaoCoin")?.toBoolean()
        roomUuid = this.mUri?.getQueryParameter("roomUuid")
        linkType = this.mUri?.getQueryParameter("linkType")?.toInt()
        courseName = this.mUri?.getQueryParameter("courseName")
        linkName = mUri?.getQueryParameter("linkName")
        coursePackageName = mUri?.getQueryParameter("coursePackageName")
        recordId = this.mUri?.getQueryParameter("recordId")
    }


    /**
     * Runs on the main thread. Each time a HomeEV says the app left the foreground, a live-record
     * report is sent, so one session can send several reports in addition to the one from
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEV(ev: HomeEV) {
        if (!ev.isForeground && isNeedReportLiveRecordTime()) {
            val reportData = getReportLiveRecordData()
            CmHelper.reportLiveRecordTime(reportData)
        }
    }

    /**
     * 是否需要上报学习时长
     */
    private fun isNeedReportLiveRecordTime(): Boolean {
        //通过recordId 和 roomUuid判断是否是直播环节
        return (recordId != null && roomUuid != null)
    }

    /**
     * Builds a new ReportLiveRecordData on each call, pairing the parsed Uri fields with the
     * component's current report object and the page-open seconds.
     */
    private fun getReportLiveRecordData(): ReportLiveRecordData {
        return ReportLiveRecordData(
            recordId,
            termId,
            courseId,
            packageId,
            linkId,
            roomUuid,
            actualTimeControlComonent.getReportObject(),
            currentSecondsTime
        )
    }
}

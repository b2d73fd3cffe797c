/*
 * Handles the taps that the zhongcao feeds module reports. Each tap becomes a route, popup, share
 * sheet, login, settings screen or analytics event. Banner and content routes first pass through
 * getWebShareUri. Course taps share navigateToCourseDetail, which picks between the course detail
 * page and an EventBus event.
 */
package com.melberix.lunar.zhongcao

import android.content.Context
import android.net.Uri
import com.melberix.interact_video.utils.NetworkUtils
import com.melberix.lunar.aisolve.AiConfig
import com.melberix.lunar.bean.GoToLessonEvent
import com.melberix.lunar.goCourseDetail
import com.melberix.lunar.goLogin
import com.melberix.lunar.router
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastError
import com.melberix.lunar.zhongcao.pop.ReportEmailPop
import com.melberix.lunarb2c.R
import com.melberix.share.showNativePop
import com.melberix.zhongcao.ZhongCao
import com.melberix.zhongcao.bean.feeds.AiTab
import com.melberix.zhongcao.bean.feeds.AttendanceBean
import com.melberix.zhongcao.bean.feeds.FeedsBanner
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.bean.feeds.FeedsCourseBean
import com.melberix.zhongcao.bean.feeds.FeedsFreeCourseBean
import com.melberix.zhongcao.config.ZcFeedsClickConfig
import com.prinetia.xzz.utils.notify.NotificationUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import org.greenrobot.eventbus.EventBus

class ZcClickConfig : ZcFeedsClickConfig() {
    override fun clickTopShare(context: Context) {
        // The popup closes neither on back press nor on an outside tap.
        XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
            .asCustom(ReportEmailPop(context)).show()
    }

    override fun clickBanner(context: Context, pageType: Int, banner: FeedsBanner) {
        // If parsing throws, for example when Uri.parse gets a null router, nothing is routed.
        getWebShareUri(banner.router)
            ?.let { router(context, it) }
    }

    override fun clickComment(context: Context, pageType: Int, content: FeedsContentDetail) {
        // Comment routes pass through unchanged, without the shareNeedLogin parameter.
        router(context, content.commentRouter)
    }

    override fun clickContent(context: Context, pageType: Int, content: FeedsContentDetail) {

        getWebShareUri(content.route)?.let { router(context, it) }
    }


    override fun clickCourse(context: Context, course: FeedsCourseBean) {
        course.navigateToCourseDetail(context)
    }


    override fun clickDianzan(context: Context, pageType: Int, content: FeedsContentDetail) {
        // The like is reported only when hasDianzan() returns true.
        if (content.hasDianzan())
            ZcSensorReport.reportFeedsDianZan(content, pageType)
    }

    override fun clickDownload(context: Context, pageType: Int, content: FeedsContentDetail) {
        // A missing guide passes a null jump URL to router.
        router(context, content.guide?.jumpUrl)
    }


    override fun clickFreeCourse(context: Context, freeCourse: FeedsFreeCourseBean) {
        // Tapping a free course always goes to login, whatever the bean holds.
        goLogin(context)
    }


    override fun clickShare(context: Context, pageType: Int, content: FeedsContentDetail) {
        // Only a successful share calls back, reporting the content id, "1" and the chosen
        // platform.
        showNativePop(
            context, 3, content.title,
            content.shareUrl, null, null, content.introduction, null
        ) { platform -> ZhongCao.reportShareSuccess(content.contentId, "1", platform) }
    }

    fun getWebShareUri(url: String?): Uri? = try {
        Uri.parse(url).buildUpon().appendQueryParameter("shareNeedLogin", "true").build()
    } catch (e: Exception) {
        null
    }

    override fun clickAi(context: Context, aiTab: AiTab) {
        // Type 1 stores the result URL in the global AiConfig before routing; a null URL is stored
        // as an empty string. Other types only route.
        if (aiTab.type == 1) {
            AiConfig.AI_SOLVE_RESULT_URL = aiTab.resultUrl ?: ""
            SensorsCustomReport.reportAiSolvePageVisit("首页入口进入")
        }
        router(context, aiTab.router)
    }

    override fun clickAttendanceCourse(context: Context, attendanceBean: AttendanceBean) {
        attendanceBean.courseDetail?.navigateToCourseDetail(context)
    }


    override fun clickCheckIn(context: Context, route: String?) {
        // Without a network the check-in route is not opened and an error toast is shown.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            toastError(R.string.net_error)
            return
        }
        router(context, route)
    }

    override fun clickNotification(context: Context) {
        router(context, ZhongCao.getMsgRoute())
    }

    override fun clickUnLoginView(context: Context, clickClose: Boolean) {
        // Both taps are reported; only a tap outside the close button leads to login.
        ZcSensorReport.reportBottomGuideClick(
            if (clickClose) "关闭" else "非关闭位置",
            "未登录引导"
        )
        if (!clickClose) {
            goLogin(context)
        }
    }

    override fun clickHotspotNotification(context: Context, clickClose: Boolean) {
        // Both taps are reported; only a tap outside the close button opens the notification
        // settings.
        ZcSensorReport.reportBottomGuideClick(
            if (clickClose) "关闭" else "非关闭位置",
            "消息通知开启引导"
        )
        if (!clickClose) {
            NotificationUtil.openNotificationSettings(context)
        }
    }

    /**
     * A null wasUnlock counts as locked. Locked courses post GoToLessonEvent instead of opening
     * the course detail.
     */
    private fun FeedsCourseBean.navigateToCourseDetail(context: Context) {
        //已经解锁的课程 去课程详情 未解锁 去引导页面
        if (wasUnlock ?: false) {
            goCourseDetail(
                context,
                courseId, termId, packageId,
                nameTitle = packageName,
                type = lessonType
            )
        } else {
            EventBus.getDefault().post(GoToLessonEvent())
        }
    }
}

package com.melberix.zhongcao.config

import android.content.Context
import com.melberix.zhongcao.bean.feeds.AiTab
import com.melberix.zhongcao.bean.feeds.AttendanceBean
import com.melberix.zhongcao.bean.feeds.FeedsBanner
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.bean.feeds.FeedsCourseBean
import com.melberix.zhongcao.bean.feeds.FeedsFreeCourseBean

/**
 * Click handlers for the feeds screens. Every handler gets a Context to act from. List-item
 * handlers also receive the clicked item's position. clickUnLoginView and clickHotspotNotification
 * pass the current follow or subscription flag instead of an item.
 */
abstract class ZcFeedsClickConfig {

    /**
     * 点击顶部分享
     */
    abstract fun clickTopShare(context: Context)


    /**
     * feeds 列表 点击内容
     */
    abstract fun clickContent(context: Context, position: Int, content: FeedsContentDetail)


    /**
     * feeds 列表 点击分享
     */
    abstract fun clickShare(context: Context, position: Int, content: FeedsContentDetail)

    /**
     * feeds 列表 点击下载
     */
    @Suppress("DEPRECATION")
    abstract fun clickDownload(context: Context, position: Int, content: FeedsContentDetail)


    /**
     * feeds 列表 点击评论
     */
    abstract fun clickComment(context: Context, position: Int, content: FeedsContentDetail)

    /**
     * feeds 列表 点赞
     */
    @Suppress("DEPRECATION")
    abstract fun clickDianzan(context: Context, position: Int, content: FeedsContentDetail)


    /**
     * feeds 里 AI 模块 点击
     */
    abstract fun clickAi(context: Context, aiTab: AiTab)


    /**
     * feeds 里 点击 CheckIn
     */
    abstract fun clickCheckIn(context: Context, checkIn: String?)


    /**
     * feeds 里 点击 课程
     */
    abstract fun clickCourse(context: Context, course: FeedsCourseBean)

    /**
     * feeds 里 点击 免费课
     */
    abstract fun clickFreeCourse(context: Context, course: FeedsFreeCourseBean)

    /**
     * feeds 里 签到 控件 点击
     */
    abstract fun clickAttendanceCourse(context: Context, attendance: AttendanceBean)


    /**
     * feeds 里 点击 Banner
     */
    abstract fun clickBanner(context: Context, position: Int, banner: FeedsBanner)


    /**
     * 通知
     */
    abstract fun clickNotification(context: Context)

    /**
     * 点击未登录cell
     */
    abstract fun clickUnLoginView(context: Context, isFollow: Boolean)

    /**
     * 打开或关闭热点推送开关
     */
    abstract fun clickHotspotNotification(context: Context, isSubscription: Boolean)

}

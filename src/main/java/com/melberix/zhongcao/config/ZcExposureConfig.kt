package com.melberix.zhongcao.config

import com.melberix.zhongcao.bean.feeds.AttendanceBean
import com.melberix.zhongcao.bean.feeds.AuthorBean
import com.melberix.zhongcao.bean.feeds.FeedsBanner
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail

/**
 * Exposure reporting callbacks used by the feeds module. Each method receives the item, its
 * position or a type string, and returns nothing.
 */
interface ZcExposureConfig {

    /**
     * ai tab 曝光
     */
    fun aiTabExposure()

    /**
     * 城市tab 曝光
     */
    fun cityTabExposure(cityId: String?, cityName: String?, tabType: String?)

    /**
     *  feeds 内容区 曝光
     */
    fun feedsContent(content: FeedsContentDetail, position: Int, type: String)

    /**
     * feeds CheckIn 曝光
     */
    fun feedsAttendance(attendance: AttendanceBean)


    /**
     * feeds Banner 曝光
     */
    fun feedsBanner(banner: FeedsBanner, position: Int)

    /**
     * feeds 底部模块 曝光
     */
    fun feedsBottomViewExposure(type: String?)

    /**
     * 关注、取消 关注
     */
    fun followOperate(author: AuthorBean?, operate: String)
}

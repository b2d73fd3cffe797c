/*
 * Forwards exposure callbacks from the zhongcao feeds module to analytics reports. Most go to
 * ZcSensorReport; the AI tab goes to SensorsCustomReport.
 */
package com.melberix.lunar.zhongcao

import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.zhongcao.bean.feeds.AttendanceBean
import com.melberix.zhongcao.bean.feeds.AuthorBean
import com.melberix.zhongcao.bean.feeds.FeedsBanner
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.config.ZcExposureConfig

class ExposureConfig : ZcExposureConfig {


    override fun feedsBanner(banner: FeedsBanner, pos: Int) {
        // Banner exposures always carry the fixed page title "推荐", whatever page shows them.
        ZcSensorReport.reportFeedsBannerExposure(banner, pos, "推荐")
    }

    override fun feedsContent(content: FeedsContentDetail, pos: Int, pageTitle: String) {
        // isAd is nullable; only true counts as an ad, while false or null reports ordinary
        // content with pageTitle.
        if (content.isAd == true)
            ZcSensorReport.reportGuideAdExposure(content, pos)
        else
            ZcSensorReport.reportFeedsContentExposure(content, pos, pageTitle)
    }

    override fun followOperate(
        bean: AuthorBean?,
        pageTitle: String,
    ) {
        ZcSensorReport.reportFollowOperate(bean, pageTitle)
    }

    override fun aiTabExposure() {
        SensorsCustomReport.reportAiStudyExposure()
    }

    override fun cityTabExposure(recommendId: String?, pageTitle: String?, title: String?) {
        ZcSensorReport.reportCityTabAppear(recommendId, pageTitle,title)
    }

    override fun feedsAttendance(attendanceBean: AttendanceBean) {
        ZcSensorReport.reportAttendanceCardAppear(attendanceBean)
    }

    override fun feedsBottomViewExposure(title: String?) {
        ZcSensorReport.reportBottomGuideExpo(title)
    }
}

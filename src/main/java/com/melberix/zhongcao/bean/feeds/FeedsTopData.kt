package com.melberix.zhongcao.bean.feeds

import androidx.annotation.Keep

/**
 * 推荐页顶部数据（/community/home）：开关、配置、新内容提醒、置顶 banner、AI tab 配置、课程、免费课、签到
 */
@Keep
data class FeedsTopData(
    var commonSwitch: Boolean?,
    var shareSwitch: Boolean?,
    var config: FeedsConfigBean?,
    var b2cUserType: String?,
    var news: FeedsNewContent?,
    var toppingList: List<FeedsBanner>?,
    var aiTabConfig: AiTabConfig?,
    var courseDetail: FeedsCourseBean?,
    var informalCourses: List<FeedsFreeCourseBean>?,
    var attendance: AttendanceBean?
)

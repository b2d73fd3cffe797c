/*
 * Holds a live class's start state. With classStartTime 1000 and currentTime 300 the gap is 700,
 * which is over 600, so canEnterClass is false and startCountDown is true; status 4 makes both
 * false.
 */
package com.melberix.lunar.bean.course

/**
 * 直播课开课信息。courseStatus：1 未开课、2 即将开课、3 已开课、4 已结束；时间均为秒，currentTime 为服务端时间。
 */
data class LiveCourseBeginBean(
    val courseStatus: Int = 0,
    val classStartTime: Long = 0,
    val currentTime: Long = 0,
    val courseId: Long = 0,
    val courseName: String? = null,
    val packageId: Long? = null,
    val termId: Long? = null,
    val attendeeList: List<LiveStudentListBean>? = null
) {
    /**
     * Both checks use this constant, so for statuses other than 3 and 4 exactly one of them is
     * true; a gap of exactly 600 allows entry.
     */
    companion object {
        /** 开课前这段时间内可以进教室；更早时先倒计时到这个时间点再弹窗 */
        const val ENTER_BEFORE_SECONDS = 10 * 60L
    }
}

/** 已开课，或离开课不到 10 分钟 */
fun LiveCourseBeginBean.canEnterClass() =
    courseStatus == 3 || (courseStatus != 4 && classStartTime - currentTime <= LiveCourseBeginBean.ENTER_BEFORE_SECONDS)

/** 离开课还早，需要倒计时到开课前 10 分钟 */
fun LiveCourseBeginBean.startCountDown() =
    courseStatus != 4 && classStartTime - currentTime > LiveCourseBeginBean.ENTER_BEFORE_SECONDS

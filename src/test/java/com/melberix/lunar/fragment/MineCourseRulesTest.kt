package com.melberix.lunar.fragment

import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.MineCoursePackageBean
import com.melberix.lunar.bean.MineCoursePackageBean.Package
import com.melberix.lunar.bean.course.LastStudyBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Rules of the course tab: the last-study guide pop and the unlock batches it rests on. */
class MineCourseRulesTest {

    private fun course(id: Long, unlocked: Boolean, time: Long, studied: Boolean) = CourseItem(
        courseId = id, termId = 7, packageId = 3, unlockTime = time, wasUnlock = unlocked, studyState = studied
    )

    @Test
    fun lastStudyPopShowsOnlyWhenLatestBatchDoneAndCourseUnstudied() {
        val bean = LastStudyBean(courseId = 2, packageId = 3, termId = 7)
        // batches [t1: 1,2] [t2: 3 studied] then a locked course: the latest batch is t2, complete
        val courses = listOf(course(1, true, 1, true), course(2, true, 1, false), course(3, true, 2, true), course(4, false, 3, false))
        assertEquals(2, LastStudyPopHelper.computeLatestUnlockFirstIndex(courses))
        assertEquals(1, LastStudyPopHelper.computeLatestUnlockCount(courses, 2))
        assertEquals(LastStudyPopHelper.PopUiModel.Visible(bean), LastStudyPopHelper.computePopModel(3, 7, courses, bean, false))
        // suppressed, another package, another term, or a locked first course
        assertEquals(LastStudyPopHelper.PopUiModel.Hidden, LastStudyPopHelper.computePopModel(3, 7, courses, bean, true))
        assertEquals(LastStudyPopHelper.PopUiModel.Hidden, LastStudyPopHelper.computePopModel(4, 7, courses, bean, false))
        assertEquals(LastStudyPopHelper.PopUiModel.Hidden, LastStudyPopHelper.computePopModel(3, 8, courses, bean, false))
        assertEquals(-1, LastStudyPopHelper.computeLatestUnlockFirstIndex(listOf(course(1, false, 1, false))))
    }

    /** The new course page's package tabs: the focused package opens first (else the first one); a switch reports each package's type and term state. */
    @Test
    fun packageTabsOpenOnTheFocusedPackageAndNameItsTypeAndTermState() {
        val tabs = MineCoursePackageBean(3, listOf(Package(packageAttribute = 1, termStatus = 0), Package(packageAttribute = 2, termStatus = 1, focus = true),
            Package(packageAttribute = 4, termStatus = 2), Package(packageAttribute = 6)))
        assertTrue(tabs.hasCourse())
        assertEquals(1, tabs.focusedIndex())
        assertEquals(listOf("体验课", "正式课", "其他", "备考课"), tabs.packages!!.map { it.packageTypeStr })
        assertEquals(listOf("待开营", "开营中", "已结营", "无"), tabs.packages!!.map { it.termStatusStr })
        assertEquals(listOf(true, false, false, false), tabs.packages!!.map { it.isTermWaiting })
        // no package in focus: the first; none held: the page for a user without courses
        assertEquals(0, MineCoursePackageBean(3, listOf(Package(focus = false), Package())).focusedIndex())
        assertTrue(MineCoursePackageBean(1).isUnsubscribedCourse && !MineCoursePackageBean(1).hasCourse())
    }

    @Test
    fun unfinishedLatestBatchHidesThePop() {
        val bean = LastStudyBean(courseId = 1, packageId = 0, termId = 7)
        val courses = listOf(course(1, true, 1, false), course(2, true, 2, false), course(3, true, 2, true))
        assertTrue(LastStudyPopHelper.latestUnlockBatchIncomplete(courses))
        assertEquals(LastStudyPopHelper.PopUiModel.Hidden, LastStudyPopHelper.computePopModel(9, 7, courses, bean, false))
    }

    @Test
    fun newCoursePageOnResumeAsksLivePopWithin10sElseRefreshesAfter10s() {
        val p = NewCourseLivePopResumePolicy
        assertEquals(NewCourseResumeAction.INITIAL_LOAD, p.decide(true, true, 0, 0, 50_000))
        assertEquals(NewCourseResumeAction.NONE, p.decide(false, true, 0, 0, 50_000))
        // a pop 10 s ago (inclusive) asks again only when allowed
        assertEquals(NewCourseResumeAction.REQUEST_LIVE_POP, p.decide(false, true, 40_000, 0, 50_000))
        assertEquals(NewCourseResumeAction.NONE, p.decide(false, false, 40_000, 0, 50_000))
        // older pop: refresh only after more than 10 s since the last refresh
        assertEquals(NewCourseResumeAction.REFRESH_PAGE, p.decide(false, true, 30_000, 39_999, 50_000))
        assertEquals(NewCourseResumeAction.NONE, p.decide(false, true, 30_000, 40_000, 50_000))
    }
}

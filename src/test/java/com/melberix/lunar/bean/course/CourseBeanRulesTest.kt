/*
 * Checks the course beans under Robolectric so that a real Parcel is available. One test parses a
 * link JSON with Gson, wraps it with a course and its live state in a CourseDetailLink, and sends
 * that through a Parcel. It then checks that nested step, live, report and animation fields come
 * back intact. The other tests drive the time-based live status rules, the live-class entry rule
 * and the link-finish check with small hand-picked numbers.
 */
package com.melberix.lunar.bean.course

import android.os.Parcel
import com.google.gson.Gson
import com.melberix.lunar.assist.bean.RuleCheckText
import com.melberix.lunar.bean.Resource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CourseBeanRulesTest {
    // A link as the course-static endpoint sends it: a Nemo step, a photo-work step, a live detail.
    private val linkJson = """{"id":77,"name":"第一环节","type":1,"direction":1,"isComplete":true,
        "showComment":true,"showCommentStepId":"s2",
        "liveDetail":{"id":"live1","url":"https://live.example/1","name":"直播","teacherName":"王老师","beginTime":1700000000,"endTime":1700003600},
        "studyReportDetail":{"url":"https://report.example/r"},"linkAnimation":{"hasBegin":true,"voiceUrlPath":"a/b.mp3"},
        "normalDetail":{"stepList":[
          {"id":"s1","name":"搭积木","type":6,"duration":30,"isKeyPoint":1,
           "nemoDetail":{"isLast":true,"passValidate":"0","guide":1,"bcmContent":{"materialId":9,"bcmUrl":"https://bcm.example/9"},
             "tipsV2List":[{"materialId":3,"materialName":"tip","url":"u","coverUrl":"c","materialType":1,"triggerType":2,"seq":1,"noOpsTime":30}],
             "taskV2":{"taskDescribe":"拼出小猫","isAutoShow":true,"taskbarPermanent":0}}},
          {"id":"s2","name":"拍照","type":23,"photoWorkDetail":{"coverUrl":"https://img.example/p"}}]}}"""

    /**
     * Writes with the given lambda, then reads from the same parcel, so a writer and reader that
     * disagree on field order show up as wrong values.
     */
    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        // Writing leaves the position at the end. Without rewinding, the reader would start past
        // the data.
        parcel.setDataPosition(0)
        // The parcel is recycled only after read has built its result, so the returned object no
        // longer depends on the parcel.
        return read(parcel).also { parcel.recycle() }
    }

    /**
     * The JSON gives step s1 type 6 with a nemoDetail and step s2 type 23 with a photoWorkDetail.
     * The test expects s2 to be found as the photo-work step after the round trip.
     */
    @Test
    fun courseDetailLinkCarriesStaticLinkStepsAndLiveStateAcrossAParcel() {
        val link = Gson().fromJson(linkJson, StaticLink::class.java)
        link.normalDetail!!.stepList!![0].setFromLookBack(true)
        val course = StaticCourse(
            primaryKey = 1, resourceList = mutableListOf(Resource(url = "https://res.example/1.zip", md5 = "m", size = 10)),
            linkList = mutableListOf(link), courseId = 5, courseName = "课程",
            ruleCheckText = RuleCheckText(more = "多了", controlsIfBranches = "分支")
        )
        // Only currentTime is checked on the live state after the trip, and 700 is distinct from
        // the other times set here.
        val dynamic = DynamicLink(
            id = 77, wasDone = true, workDetail = null,
            zegoLiveDetail = ZegoLiveDetail(courseStatus = 2, classStartTime = 1000, currentTime = 700),
            newLiveDetail = NewLiveDetail(1, 1L, 2L, null, true, "room", null, null, isUseLiveSdk = true)
        )
        val detail = CourseDetailLink(linkType = 1, staticCourse = course, staticLink = link, dynamicLink = dynamic)

        // The CREATOR rebuilds the object, so every later assertion reads values that went through
        // the parcel.
        val back = roundTrip({ detail.writeToParcel(it, 0) }) { CourseDetailLink.CREATOR.createFromParcel(it) }

        val staticLink = back.staticLink!!
        assertEquals(77L, staticLink.id)
        assertEquals(1, staticLink.direction)
        assertEquals("s2", staticLink.photoWorkStep?.id)
        assertTrue(staticLink.hasPhotoWorkStep())
        assertEquals("王老师", staticLink.liveDetail?.teacherName)
        assertEquals(1700003600L, staticLink.liveDetail?.endTime)
        assertEquals("https://report.example/r", staticLink.studyReportDetail?.url)
        assertEquals("a/b.mp3", staticLink.linkAnimation?.voiceUrlPath)
        val nemo = staticLink.normalDetail!!.stepList!![0]
        assertEquals("https://bcm.example/9", nemo.nemoDetail.bcmContent.bcmUrl)
        // The JSON sends isLast as true, and the accessor returns it unchanged.
        assertTrue(nemo.nemoDetail.isLast())
        assertEquals(1, nemo.isKeyPoint())
        assertTrue(nemo.isFromLookBack)
        // This test never sets isReloadEnabled, yet it is expected to be true after parsing and
        // the round trip.
        assertTrue(nemo.isReloadEnabled)
        assertEquals(true, nemo.nemoDetail.taskV2.isAutoShow)
        // taskbarPermanent is 0 in the JSON and reads back as 0, not as a boolean.
        assertEquals(0, nemo.nemoDetail.taskV2.isTaskbarPermanent())
        assertEquals(30, nemo.nemoDetail.tipsV2List[0].noOpsTime)
        assertEquals("https://img.example/p", staticLink.normalDetail!!.stepList!![1].photoWorkDetail.coverUrl)
        assertEquals("多了", back.staticCourse?.ruleCheckText?.more)
        assertEquals("分支", back.staticCourse?.ruleCheckText?.controlsIfBranches)
        assertEquals(10L, back.staticCourse?.resourceList?.single()?.size)
        assertEquals(true, back.dynamicLink?.newLiveDetail?.isUseLiveSdk)
        assertEquals(700L, back.dynamicLink?.zegoLiveDetail?.currentTime)
    }

    @Test
    fun aLinkWithoutPhotoWorkStepHasNone() {
        // The only step has type 1 and no photoWorkDetail, so the link reports no photo-work step.
        val link = StaticLink(id = 1, normalDetail = NormalDetail(listOf(Gson().fromJson("""{"id":"v","type":1}""", NormalDetailStep::class.java))))
        assertNull(link.photoWorkStep)
        assertFalse(link.hasPhotoWorkStep())
    }

    @Test
    fun smallLiveStatusFollowsTheServerClockAsTheCountdownTicks() {
        // The start is 10000 and the current time is 9399, which is 601 s before the start, so the
        // class counts as preparing. Each check is made through both the member and the top-level
        // function.
        val detail = ZegoLiveDetail(courseStatus = 1, classStartTime = 10_000, classEndTime = 13_600, currentTime = 10_000 - 601)
        assertTrue(detail.isPrepare() && isPrepare(detail))
        detail.currentTime++ // 600 s before the start: about to begin
        assertFalse(detail.isPrepare())
        assertTrue(detail.isComing() && isComing(detail))
        // From the start up to the end time (13600) the class has begun. At 13600 itself it counts
        // as delayed, not begun.
        detail.currentTime = 10_000
        assertFalse(detail.isComing())
        assertTrue(detail.isBegin() && isBegin(detail))
        detail.currentTime = 13_600
        assertFalse(detail.isBegin())
        assertTrue(detail.isDelay() && isDelay(detail))
        // Without an end time a started class stays in progress.
        val open = ZegoLiveDetail(classStartTime = 100, currentTime = 5_000)
        assertTrue(open.isBegin())
        assertFalse(open.isDelay())
    }

    @Test
    fun liveClassPopEntersTenMinutesBeforeTheStartOtherwiseCountsDown() {
        // Status 3 allows entry even with 8000 s still to go before the start.
        assertTrue(LiveCourseBeginBean(courseStatus = 3, classStartTime = 9_000, currentTime = 1_000).canEnterClass())
        // With status 1, entry opens when 1600 − 1000 = 600 s remain. At 601 s it is refused and a
        // countdown starts instead.
        assertTrue(LiveCourseBeginBean(courseStatus = 1, classStartTime = 1_600, currentTime = 1_000).canEnterClass())
        val early = LiveCourseBeginBean(courseStatus = 1, classStartTime = 1_601, currentTime = 1_000)
        assertFalse(early.canEnterClass())
        assertTrue(early.startCountDown())
        // Status 4 gets neither entry nor a countdown, at the same times that give status 1 a
        // countdown.
        val ended = LiveCourseBeginBean(courseStatus = 4, classStartTime = 1_601, currentTime = 1_000)
        assertFalse(ended.canEnterClass())
        assertFalse(ended.startCountDown())
    }

    @Test
    fun aLinkCanFinishOnlyWithoutABlockingState() {
        // Null and 0 let a link finish. The values 1 and 2 block it, in both the extension form
        // and the top-level form.
        assertTrue(checkLinkCanFinish(null))
        assertTrue(0.checkLinkCanFinish())
        assertFalse(2.checkLinkCanFinish())
        assertFalse(checkLinkCanFinish(1))
    }
}

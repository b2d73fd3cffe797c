package com.melberix.lunar.coursemodule

import android.os.Looper
import com.melberix.backend.Backend
import com.melberix.lunar.assist.bean.BlockInfo
import com.melberix.lunar.assist.bean.TipsDataItem
import com.melberix.lunar.assist.utils.NemoAssistUtil
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.course.NormalDetail
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.StaticLink
import com.melberix.lunar.coursemodule.data.CourseParser
import com.melberix.lunar.coursemodule.utils.reportdata.ReportDataHelper
import com.melberix.lunar.coursemodule.utils.reportdata.StepKey
import com.melberix.lunar.coursemodule.utils.reportdata.TimeUtil
import com.melberix.lunar.retro2.interceptor.HostInterceptor
import com.melberix.lunar.studypartner.bean.BlockErrorItem
import com.melberix.lunar.studypartner.bean.errorDescriptions
import com.melberix.lunar.studypartner.bean.filteredErrors
import com.melberix.lunar.util.BcmHelperV2
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The course player's step reports against the backend replacement, and the rules of the
 * in-step helpers: the creation assistant's tips (assist) and the study partner's error texts.
 */
@RunWith(RobolectricTestRunner::class)
class CourseModuleTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.start()
        Utils.init(app)
        val config = BcmHelperV2.getConfigVO(app)
        // as MainApplication.initOkhttp; once per class loader (RetrofitManager refuses a second init)
        runCatching { RetrofitManager.init(app, config.isRelease, config.api.host, HostInterceptor(config.env)) }
    }

    @After
    fun tearDown() = Backend.stop()

    private fun statistics(n: Int): List<com.google.gson.JsonObject> {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val got = synchronized(Backend) { Backend.db.getAsJsonArray("stepStatistics")?.map { it.asJsonObject } }
            if ((got?.size ?: 0) >= n) return got!!
            Thread.sleep(5)
        }
        throw AssertionError("no step statistics posted")
    }

    /** A step's counts and time go to /study/step/statistics; the next step starts from zero. */
    @Test
    fun stepStatisticsPostedAndCountsStartAgain() {
        val key = StepKey(termId = 7, courseId = 70, linkId = 700, stepId = "s1")
        ReportDataHelper.startTime(key)
        TimeUtil.putStartTime("s1", System.currentTimeMillis() - 3_500) // the step began 3.5 s ago
        repeat(2) { ReportDataHelper.addcheckNums(key) }
        ReportDataHelper.addErrorNums(key)
        ReportDataHelper.addLookTipsNums(key)
        ReportDataHelper.addPassNums()
        ReportDataHelper.submitData(key, totalBlocks = 12, totalRoles = 3)
        val first = statistics(1)[0]
        val counts = listOf("courseId", "linkId", "checkNums", "errorNums", "lookTipsNums", "passNums", "duration", "totalBlocks", "totalRoles")
        assertEquals(listOf(70L, 700L, 2L, 1L, 1L, 1L, 3L, 12L, 3L), counts.map { first[it].asLong })
        assertEquals("s1", first["stepId"].asString)

        ReportDataHelper.submitData(key.copy(stepId = "s2"), 0, 0, isEnterBackground = true)
        val second = statistics(2)[1]
        // counters were cleared by the first submit; a step that never started has no time
        assertEquals(listOf(0L, 0L, 0L, 0L, 0L), counts.subList(2, 7).map { second[it].asLong })
        assertTrue(second["isEnterBackground"].asBoolean)
    }

    private fun block(type: String) = BlockInfo(blockId = type, type = type)
    private fun tip(head: String?, errors: List<String>?, more: Int = 0, less: Int = 0) = TipsDataItem(
        "e1", "cat", null, "rule", head, "r1", errors,
        moreBlocks = List(more) { block("m$it") }, lessBlocks = List(less) { block("l$it") },
    )

    /** The assistant shows one tip per faulty block, in error-type order, at most ten. */
    @Test
    fun assistTipsOnePerBlockAtMostTen() {
        val tips = NemoAssistUtil.handleCheckResData(listOf(tip("h", listOf("less", "more"), more = 2, less = 3)))
        assertEquals(listOf("l0", "l1", "l2", "m0", "m1"), tips.map { (it.lessBlocks ?: it.moreBlocks)!!.single().type })
        assertEquals(listOf("less", "less", "less", "more", "more"), tips.map { it.errorTypes!!.single() })
        assertEquals(setOf("l0", "l1", "l2", "m0", "m1"), NemoAssistUtil.blockTypeCache)

        assertEquals(10, NemoAssistUtil.handleCheckResData(listOf(tip("h", listOf("more"), more = 8), tip("h", listOf("less"), less = 8))).size)
        // no head block: the item is kept whole, once per error type; no error types: dropped
        val whole = tip(null, listOf("more", "order"), more = 2)
        assertEquals(listOf(whole, whole), NemoAssistUtil.handleCheckResData(listOf(whole, tip("h", emptyList(), more = 1))))
        assertTrue(NemoAssistUtil.blockTypeCache.isEmpty())
        assertTrue(NemoAssistUtil.handleCheckResData(null).isEmpty())

        assertTrue(NemoAssistUtil.isParameterCorrect(listOf(tip("h", listOf("more")))))
        assertFalse(NemoAssistUtil.isParameterCorrect(listOf(tip("h", listOf("more")).copy(inputBlocks = listOf(block("i"))))))
    }

    private fun error(type: String) = BlockErrorItem(type, null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)

    /** The study partner names each known fault; with none it says the work is right. */
    @Test
    fun partnerErrorTexts() {
        val errors = listOf(error("lessEntity"), error("bogus"), error("orderBlocks"), error("controlsIfBlocks"))
        assertEquals(listOf("缺少角色", "顺序错误", "分支数量错误"), errors.errorDescriptions(isCorrect = false))
        assertEquals(listOf("正确"), listOf(error("bogus")).errorDescriptions(isCorrect = true))
        assertEquals(listOf("正确且参数无误"), null.errorDescriptions(isCorrect = false))
        assertEquals(10, List(12) { error("moreBlocks") }.plus(error("x")).filteredErrors().size)
    }

    /** The step codes: each of the 17 step types opens its own fragment; the codes between and beyond have none. */
    @Test
    fun stepCodesNameTheirFragmentsAndOtherCodesNone() {
        val codes = listOf(1, 6, 7, 14, 8, 9, 10, 11, 12, 4, 17, 15, 18, 22, 23, 19, 24)
        assertEquals(com.melberix.lunar.coursemodule.data.CourseStepEnum.values().toList(), codes.map { com.melberix.lunar.coursemodule.data.CourseStepEnum.getActionByType(it) })
        assertTrue(listOf(null, -1, 0, 2, 3, 5, 13, 16, 20, 21, 25).all { com.melberix.lunar.coursemodule.data.CourseStepEnum.getActionByType(it) == null })
    }

    private fun parser(vararg steps: String) = CourseParser(
        CourseDetailLink(staticLink = StaticLink(id = 1, normalDetail = NormalDetail(steps.map { com.google.gson.Gson().fromJson(it, NormalDetailStep::class.java) }))),
        false, null,
    ).apply { initCourseStep() }

    /** A question step sent without its detail text still gets its video state, with no cover. */
    @Test
    fun questionStepWithoutDetailHasNoCover() {
        val states = parser("""{"id":"v","type":1,"duration":10}""", """{"id":"q","type":9,"duration":5}""").normalVideoStates
        assertEquals(listOf("v", "q"), states.map { it.stepId })
        assertEquals("", states[1].currentCardInfo.coverUrl)
    }

    /** A story step followed by a robot step goes on to that robot step when it ends. */
    @Test
    fun storyStepBeforeRobotStepGoesOnToIt() {
        val parser = parser("""{"id":"r","type":10,"renvaTroDetail":{"materialId":1}}""", """{"id":"rb","type":15}""")
        val story = parser.stepFinder.getStepData("r")!!
        com.melberix.lunar.coursemodule.preload.CSPreloadStrategy(parser).calculateRelationStep(null, story)
        assertEquals(1, story.renvaTroDetail.toNemo)
        assertEquals("rb", story.relationStepId)
    }
}

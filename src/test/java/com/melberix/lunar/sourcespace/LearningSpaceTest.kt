/*
 * Exercises CommonService's learning-space, cat-coin and photo-coding calls against the in-process
 * Backend, with a user signed in before every test. setUp runs in a fixed order: start the
 * backend, give both Utils singletons and PlatformConfig the application, set PlatformConfig's
 * base URL from env_config.json, install RetrofitManager with the host rewrite and a token
 * interceptor, then sign in through the captcha request and the silent login. Each test then calls
 * the service synchronously with blockingFirst or blockingAwait and compares the answers with the
 * backend's stored terms, courses, feeds and coins. tearDown clears PlatformConfig and stops the
 * backend.
 */
package com.melberix.lunar.sourcespace

import android.app.Application
import android.os.Looper
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.SilentLoginResultVO
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.melberix.lunar.catcoin.bean.CatCoinRequestBody
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.interceptor.HostInterceptor
import com.melberix.lunar.sourcespace.bean.SubmitLikeBean
import com.melberix.lunar.util.BcmHelperV2
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.Utils
import okhttp3.Interceptor
import org.json.JSONObject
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
import java.time.Duration

/**
 * The learning space, cat-coin rewards and the photo-coding gate as the app's
 * CommonService asks for them, answered by the backend replacement from its stored terms, courses,
 * rankings, feeds and coins (user 1001, term 4001, class 3).
 */
@RunWith(RobolectricTestRunner::class)
class LearningSpaceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use builds a fresh proxy from whatever RetrofitManager holds at that
     * moment, which is after setUp has run.
     */
    private val service get() = RetrofitManager.get().create(CommonService::class.java)

    @Before
    fun setUp() {
        Backend.start()
        Utils.init(app)
        com.blankj.utilcode.util.Utils.init(app)
        // The "default" key of env_config.json names the env object whose api.host is used here,
        // so the account calls below reach the same backend as the service.
        val settings = JSONObject(app.assets.open("env_config.json").reader().readText())
        PlatformConfig.setContext(app)
        PlatformConfig.setBaseUrl(settings.getJSONObject(settings.getString("default")).getJSONObject("api").getString("host"))
        PlatformConfig.clear()
        val config = BcmHelperV2.getConfigVO(app)
        // as MainApplication.initOkhttp: the host rewrite, and the account token as CookieInterceptor sends it
        runCatching {
            // runCatching keeps a failing repeat init from failing setUp. The interceptor reads
            // PlatformConfig's token on every request, so a token stored by the login below is
            // sent with later calls.
            RetrofitManager.init(app, config.isRelease, config.api.host, HostInterceptor(config.env), Interceptor { chain ->
                val token = PlatformConfig.getTokenValue()
                chain.proceed(if (token.isNullOrEmpty()) chain.request() else chain.request().newBuilder().header("authorization", token).build())
            })
        }
        val phone = "13800001001"
        var done = false
        // The captcha request counts as done on either callback. Its outcome is not checked,
        // because the login reads the code the backend recorded for this phone from Backend.sms.
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { done = true }, { _, _ -> done = true })
        until { done }
        var vo: SilentLoginResultVO? = null
        // vo is set only on success; the until below then waits for it.
        MelbeRixAccount.silentLogin(phone, Backend.sms[phone], listOf(), { vo = it }, { c, _ -> error(c) })
        until { vo != null }
    }

    @After
    fun tearDown() {
        PlatformConfig.clear()
        Backend.stop()
    }

    /**
     * Polls the condition, advancing the main looper 20 ms per round so posted callbacks run, and
     * sleeping 5 ms of real time for background threads. check throws IllegalStateException "timed
     * out" once 10 s have passed.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5)
        }
    }

    @Test
    fun learningSpaceOfTheCurrentTerm() {
        val terms = service.obtainCoursePeriodList().blockingFirst().body()!!
        // Term ids are paired with their state, in the order the backend returns them.
        assertEquals(listOf(4001L to 1, 4000L to 3), terms.map { it.termId to it.state })
        // a course unlocks at its stored time: the third one's date is still ahead
        val courses = service.obtainCourseList(4001).blockingFirst().body()!!.flatMap { it.courses }
        assertEquals(listOf(true, true, false), courses.map { it.wasUnlock })
        // boards 1 likes, 2 attendance, 3 homework time, the best first, nobody with nothing
        val boards = service.obtainRankList(4001, 3, 5001).blockingFirst().body()!!.topList
        assertEquals(listOf("1" to listOf("小星", "小月"), "2" to listOf("小云", "小月", "小星"), "3" to listOf("小云", "小月")),
            boards.map { b -> b.type to b.userList.map { it.nickname } })
        // the whole term's channel, newest first; the class channel only class 3
        assertEquals(listOf(602, 601), service.obtainFeedsList(4001, 1, 10, 1).blockingFirst().body()!!.items.map { it.id })
        assertEquals(listOf(601), service.obtainFeedsList(4001, 1, 10, 2).blockingFirst().body()!!.items.map { it.id })
    }

    @Test
    fun likesCountOncePerUserAndCanBeTakenBack() {
        fun feed() = service.obtainFeedsList(4001, 1, 10, 2).blockingFirst().body()!!.items.single()
        val like = SubmitLikeBean(601, 3, 4001, 1002, 5001, 1, 1, true)
        // The identical like is sent twice but must count once: the feed then reports 2 likes with
        // wasLike true.
        service.submitLikeOrForWard(like).blockingAwait()
        service.submitLikeOrForWard(like).blockingAwait()
        assertEquals(2 to true, feed().let { it.likes to it.wasLike })
        // The same body with isLike false takes the like back, so 2 becomes 1 and wasLike turns
        // false.
        service.submitLikeOrForWard(like.copy(isLike = false)).blockingAwait()
        assertEquals(1 to false, feed().let { it.likes to it.wasLike })
        // the red dot counts feeds newer than the last click
        assertEquals(1, service.obtainFeedsRedDot(4001, 1722550000000, 1).blockingFirst().body()!!.count)
        // With the later last-click time no feed is newer, so result is false.
        assertEquals(false, service.obtainFeedsRedDot(4001, 1722650000000, 1).blockingFirst().body()!!.result)
    }

    @Test
    fun catCoinsOncePerCourseAndBehaviour() {
        // The body is a raw string; it is parsed as JSON and offerNum is read from it.
        fun offer(type: String, level: String? = null) =
            JSONObject(service.postCatCoinOffer(CatCoinRequestBody(5001, type, level)).blockingFirst().body()!!).getInt("offerNum")
        assertEquals(10, offer("study"))
        // A second "study" offer for course 5001 grants 0.
        assertEquals(0, offer("study"))
        assertEquals(10, offer("exercise", "2"))
        val detail = service.obtainMiaoCoinListV2(301, 4001, 5001).blockingFirst().body()!!
        // 20 is the sum of the two granted offers of 10 each.
        assertEquals(20, detail.totalBonusNum)
        assertEquals(listOf(true, false, false, true), detail.userCourseBonusList!!.map { it.completed })
    }

    @Test
    fun photoCodingOnlyForUsersWithAccess() {
        assertTrue(service.obtainCanAccessPhotoCoding().blockingFirst().body()!!.canAccess)
        PlatformConfig.clear()
        // After clear, no authorization header is added, so the backend refuses the request and
        // isSuccessful is false.
        assertFalse(service.obtainCanAccessPhotoCoding().blockingFirst().isSuccessful)
    }
}

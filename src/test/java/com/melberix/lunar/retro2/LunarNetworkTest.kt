package com.melberix.lunar.retro2

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.melberix.backend.Backend
import com.melberix.lunar.retro2.interceptor.HostInterceptor
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.lunar.util.ClassBoardReportHelper
import com.melberix.lunar.util.ClassBoardReportHelper.CourseReportInfo
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.Utils
import io.reactivex.Observable
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response as OkResponse
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import retrofit2.Response
import java.net.InetAddress

/**
 * The app's network layer: the env settings (BcmHelperV2), the host rewrite (HostInterceptor) and the
 * sorting of answers into success, failure and network error (CommonSubcriber), with real requests
 * to the backend replacement through the app's RetrofitManager set up as MainApplication.initOkhttp does.
 */
@RunWith(RobolectricTestRunner::class)
class LunarNetworkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service get() = RetrofitManager.get().create(CommonService::class.java)

    @Before
    fun setUp() {
        Backend.start()
        Utils.init(app)
        val config = BcmHelperV2.getConfigVO(app)
        // once per class loader: RetrofitManager refuses a second init
        // as MainApplication.initOkhttp: the host rewrite, and the account token as CookieInterceptor sends it (as LiveModuleTest)
        runCatching {
            RetrofitManager.init(app, config.isRelease, config.api.host, HostInterceptor(config.env), Interceptor { chain ->
                val token = cn.melberix.android.account.util.PlatformConfig.getTokenValue()
                chain.proceed(if (token.isNullOrEmpty()) chain.request() else chain.request().newBuilder().header("authorization", token).build())
            })
        }
    }

    @After
    fun tearDown() = Backend.stop()

    /** What reached the subscriber: "success", "failure" or "net", with the code and message. */
    private fun <T> result(request: Observable<Response<T>>): List<Any?> {
        var got: List<Any?>? = null
        request.compose(ThreadScheduler.compose()).subscribe(object : CommonSubcriber<T>() {
            override fun onSuccess(t: T) { got = listOf("success", t) }
            override fun onFailure(code: String?, msg: String?) { got = listOf("failure", code, msg) }
            override fun onNetError(code: String?, msg: String?) { got = listOf("net", code, msg) }
        })
        val end = System.currentTimeMillis() + 10_000
        while (got == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5)
        }
        return got!!
    }

    @Test
    fun envSettingsFromTheShippedFile() {
        val release = BcmHelperV2.getConfigVO(app)
        assertEquals("release", release.env)
        assertTrue(release.isRelease)
        assertEquals("https://api-study.app.example/", release.api.host)

        assertTrue(BcmHelperV2.setConfigVO(app, "staging"))
        assertEquals("https://staging-api-study.app.example", BcmHelperV2.getConfigVO(app).api_tiger.host)
        // an env the file does not list, or its "default" key, leaves the chosen one
        assertFalse(BcmHelperV2.setConfigVO(app, "test01"))
        assertFalse(BcmHelperV2.setConfigVO(app, "default"))
        assertEquals("staging", BcmHelperV2.getConfigVO(app).env)
        assertTrue(BcmHelperV2.setConfigVO(app, "release"))
    }

    @Test
    fun hostByServiceTagAndEnv() {
        fun sent(env: String, tag: String?): String {
            var url = ""
            val client = OkHttpClient.Builder().addInterceptor(HostInterceptor(env)).addInterceptor(Interceptor { chain ->
                url = chain.request().url.toString()
                OkResponse.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204).message("").body("".toResponseBody()).build()
            }).build()
            val request = Request.Builder().url("http://base.example/study/link/step/heartbeat?a=1")
            tag?.let { request.header("set_url", it) }
            client.newCall(request.build()).execute().close()
            return url
        }
        val hosts = mapOf("tanyue" to "api-study", "create" to "api-creation", "melberix" to "gateway", "live" to "edu", "aso" to "marketing")
        for (env in listOf("release", "test", "dev", "staging")) for ((tag, host) in hosts) {
            val prefix = if (env == "release") "" else "$env-"
            assertEquals("https://$prefix$host.app.example/study/link/step/heartbeat?a=1", sent(env, tag))
        }
        // an env or a tag that is not listed, and no tag at all, keep the base host
        assertEquals("http://base.example/study/link/step/heartbeat?a=1", sent("test01", "tanyue"))
        assertEquals("http://base.example/study/link/step/heartbeat?a=1", sent("release", "tanyue_5_0"))
        assertEquals("http://base.example/study/link/step/heartbeat?a=1", sent("release", null))
    }

    @Test
    fun serverErrorCodeGoesToFailure() {
        // the push switch needs a signed-in user: the backend answers 401 with its error body
        assertEquals(listOf("failure", "E_1", "未登录或登录已失效"), result(service.getUserPushStatus()))
        assertEquals(401, CommonSubcriber.responseCode)
    }

    @Test
    fun networkFailureGoesToNetError() {
        assertEquals("success", result(service.obtainActivityInfo())[0])
        Backend.stop()
        val got = result(service.obtainActivityInfo())
        assertEquals(listOf("net", "600"), got.take(2))
        assertTrue((got[2] as String).startsWith("网络错误:"))
    }

    @Test
    fun badBody() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("[\"not\", \"an object\"]"))
        server.enqueue(MockResponse().setBody("<html>upstream down</html>"))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            val url = server.url("/video/info").toString()
            // JSON of the wrong shape is a parse error; text that is no JSON at all reaches Gson's
            // reader as an IOException and counts as a network error
            assertEquals(listOf("failure", "900", "解析错误"), result(service.getVideoInfoByUrl(url)))
            assertEquals(listOf("net", "600"), result(service.getVideoInfoByUrl(url)).take(2))
        } finally {
            server.shutdown()
        }
    }

    private class Page : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
        fun on(event: Lifecycle.Event, helper: ClassBoardReportHelper? = null) = apply {
            helper?.let { registry.addObserver(it) }
            registry.handleLifecycleEvent(event)
        }
    }

    /** Class heartbeats go out only while the page is in front (for a step: while the step is shown too). */
    @Test
    fun classHeartbeatWhileShown() {
        // the backend answers under a lock of its own: a read that meets a beat being stored reads again
        fun beats(): List<com.google.gson.JsonObject> =
            try { Backend.db.getAsJsonArray("heartbeats")?.map { it.asJsonObject } ?: emptyList() } catch (e: ConcurrentModificationException) { beats() }
        fun awaitBeats(n: Int) {
            val end = System.currentTimeMillis() + 5_000
            while (beats().size < n && System.currentTimeMillis() < end) Thread.sleep(10)
            assertEquals(n, beats().size)
        }
        val page = Page().on(Lifecycle.Event.ON_RESUME, ClassBoardReportHelper(courseReportInfo = { CourseReportInfo(1L, 2L, 3L) }, heartbeatInterval = { 1L }))
        awaitBeats(1)
        assertEquals(listOf(1L, 2L, 3L), listOf("termId", "courseId", "linkId").map { beats()[0][it].asLong })
        page.on(Lifecycle.Event.ON_PAUSE)

        val step = ClassBoardReportHelper(true, { CourseReportInfo(1L, 2L, 3L, "s9") }, { 1L })
        Page().on(Lifecycle.Event.ON_RESUME, step)
        Page().on(Lifecycle.Event.ON_RESUME, ClassBoardReportHelper(courseReportInfo = { CourseReportInfo(1L, 2L, 3L) }, heartbeatInterval = { null }))
        Thread.sleep(1_300)
        assertEquals(1, beats().size) // paused page, step not shown, no interval: nothing
        step.normalStepShowInFront()
        awaitBeats(2)
        assertEquals("s9", beats()[1]["stepId"].asString)
        step.normalStepHideInBack()
        Thread.sleep(1_300)
        assertEquals(2, beats().size)
    }
}

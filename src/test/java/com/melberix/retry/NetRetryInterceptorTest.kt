/*
 * Checks the retry interceptor against an in-process fake server: a second OkHttp interceptor
 * placed after it answers each attempt with the next code from a list, so every retry reaches it
 * and the calls field counts attempts. Which codes are retryable comes from the global
 * ResponseCodeManager.responseCode, set in each test and emptied afterwards.
 */
package com.melberix.retry

import com.melberix.retry.interceptor.NetRetryInterceptor
import com.blankj.utilcode.util.Utils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NetRetryInterceptorTest {
    private var calls = 0

    /** The app's way in: NetRetryInterceptor in the client's interceptors; the server answers [codes] in turn. */
    private fun call(vararg codes: Int): Int {
        val server = Interceptor { chain ->
            val code = codes[minOf(calls++, codes.size - 1)]
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body("{}".toResponseBody()).build()
        }
        val client = OkHttpClient.Builder().addInterceptor(NetRetryInterceptor()).addInterceptor(server).build()
        return client.newCall(Request.Builder().url("http://127.0.0.1/study/step").build()).execute().use { it.code }
    }

    @Before
    fun init() = Utils.init(RuntimeEnvironment.getApplication()) // as MainApplication does

    @After
    fun reset() { ResponseCodeManager.responseCode = IntArray(0) }

    /** Retry: a retryable code is tried again until another code comes back. */
    @Test
    fun retriesWhileTheCodeIsRetryable() {
        ResponseCodeManager.responseCode = intArrayOf(502, 503)
        assertEquals(200, call(503, 502, 200))
        assertEquals(3, calls)
    }

    @Test
    fun stopsAfterThreeRetries() {
        ResponseCodeManager.responseCode = intArrayOf(503)
        assertEquals(503, call(503))
        // Four attempts: the first request plus three retries, after which the last 503 is
        // returned.
        assertEquals(4, calls)
    }

    @Test
    fun otherCodesAreNotRetried() {
        ResponseCodeManager.responseCode = intArrayOf(503)
        assertEquals(500, call(500, 200))
        assertEquals(1, calls)
        // The counter persists across call() within one test, so it is reset before the second
        // scenario.
        calls = 0
        ResponseCodeManager.responseCode = IntArray(0) // the default: nothing is retried
        assertEquals(503, call(503, 200))
        assertEquals(1, calls)
    }
}

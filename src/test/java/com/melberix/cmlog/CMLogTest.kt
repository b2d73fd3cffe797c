/*
 * Tests CMLog's start-up config fetch, its request signature and the fields its custom logs hand
 * to the log producer. All tests share one Retrofit whose OkHttp interceptor answers every request
 * itself: it records the request and returns the current answer. retrofit(body) sets that answer
 * and clears the record before it is passed to CMLog.init. setUp moves RxJava's io scheduler onto
 * the trampoline, so the fetch and its retries finish inside init and the recorded requests can be
 * checked right after it. LogProducerClient.SENT is read for the last log the producer got.
 */
package com.melberix.cmlog

import cn.melberix.core.CuKV
import cn.melberix.core.DataStoreFactory
import com.blankj.utilcode.util.Utils
import com.aliyun.sls.android.producer.LogProducerClient
import com.melberix.cmlog.config.CMConfig
import com.melberix.cmlog.data.resp.InitConfigResp
import com.melberix.cmlog.helper.KVHelper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CMLogTest {
    companion object {
        /**
         * Lives in the companion object, so it outlives each test; retrofit(body) empties it.
         */
        private val requests = mutableListOf<Request>()
        private var answer = ""

        /** A Retrofit like RetrofitManager's; its server answers /sls/getsk with [answer]. NetworkHelper keeps
         *  the service of the first Retrofit it gets, so every test shares this one. */
        private val retrofit: Retrofit by lazy {
            // The interceptor never calls proceed, so nothing leaves the process. Every request,
            // whatever its path, gets 200 with the current answer.
            val server = Interceptor { chain ->
                requests += chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(answer.toResponseBody()).build()
            }
            // The base url only has to be valid for Retrofit, since the interceptor answers before
            // any connection is made. Scalars comes before Gson, so String bodies are taken as
            // plain text.
            Retrofit.Builder().baseUrl("http://127.0.0.1/").client(OkHttpClient.Builder().addInterceptor(server).build())
                .addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        }

        /**
         * Sets the answer and clears the record before returning the shared instance.
         */
        private fun retrofit(body: String): Retrofit = retrofit.also { answer = body; requests.clear() }
    }

    @Before
    fun setUp() {
        // The trampoline runs io work on the calling thread, so init blocks until the fetch is
        // done.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        CuKV.init(DataStoreFactory(), RuntimeEnvironment.getApplication())
        Utils.init(RuntimeEnvironment.getApplication()) // as MainApplication does
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** With the keys from /sls/getsk, a custom log's index fields reach the log producer. */
    @Test
    fun customLogReachesTheProducer() {
        CMLog.init(RuntimeEnvironment.getApplication(), CMConfig("ak1", "sk1", userId = "u1", channel = "huawei"),
            retrofit("""{"code":100,"data":{"access_key":"a","secret_key":"s","endpoint":"e","project":"p","store":"st","topic":"lunar"}}"""))
        // Copies the one recorded request's body into a string, which the signature below covers.
        val sentBody = Buffer().also { requests.single().body!!.writeTo(it) }.readUtf8()
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec("sk1".toByteArray(), "HmacSHA256")) }
        // HMAC-SHA256 keyed with "sk1" over "ak1", the path and the body, one per line, written as
        // lowercase hex.
        val signature = mac.doFinal("ak1\n/sls/getsk\n$sentBody".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals("ak1:$signature", requests.single().header("Authorization"))

        // "page" is an index and gets its own field; the plain add ends up in log_content as
        // "{k=v}". The topic "lunar" comes from the fetched config, and user id and channel come
        // from CMConfig.
        CMLog.createCustomLog().add("k", "v").addIndex("page", "home").commitLog("Start")
        val log = LogProducerClient.SENT.last()
        assertEquals(listOf("Start", "{k=v}", "home", "u1", "lunar", "huawei"),
            listOf(log["log_type"], log["log_content"], log["page"], log["user_id"], log["__topic__"], log["__tag__:channel"]))

        CMLog.updateUserId("u2")
        // After updateUserId the next log carries "u2". With no index, the exception text is
        // folded into log_content as _extra.
        CMLog.createCustomLog().add("k", "v").commitLogAndException("Err", "boom")
        assertEquals("{k=v, _extra=boom}" to "u2", LogProducerClient.SENT.last().let { it["log_content"] to it["user_id"] })
        // With an index present, _extra becomes a field of its own and log_content stays "{k=v}".
        CMLog.createCustomLog().add("k", "v").addIndex("i", "1").commitLogAndException("Err", "boom")
        assertEquals("{k=v}" to "boom", LogProducerClient.SENT.last().let { it["log_content"] to it["_extra"] })
    }

    @Test
    fun failedConfigFetchFallsBackToTheCachedConfig() {
        // Stores a config whose topic is "cached", to be found when the fetch fails.
        KVHelper.updateLocalConfig(InitConfigResp("a", "s", "e", "p", "st", "cached"))
        // No CMConfig, and the server answers code 500.
        CMLog.init(RuntimeEnvironment.getApplication(), null, retrofit("""{"code":500}"""))
        assertEquals(4, requests.size) // the first try and 3 retries
        CMLog.createCustomLog().addIndex("page", "home").commitLog("Start")
        // The topic comes from the stored config, so the failed fetch fell back to it.
        assertEquals("cached", LogProducerClient.SENT.last()["__topic__"])
    }
}

/*
 * Robolectric tests of the xzz utility layer: SPUtil's typed storage and its defaults, the
 * Retrofit stack where NullConverterFactory and TimeoutInterceptor handle an empty body and a
 * per-call read timeout header, HandlerUtil ignoring messages once its activity finishes, and
 * FileUtil writing, parsing and deleting a JSON meta file. Each test builds its own objects, and
 * only SPUtil's named files could carry state between them.
 */
package com.prinetia.xzz

import android.app.Activity
import android.os.Looper
import android.os.Message
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.http.convert.NullConverterFactory
import com.prinetia.xzz.http.interceptor.TimeoutInterceptor
import com.prinetia.xzz.utils.FileUtil
import com.prinetia.xzz.utils.HandlerUtil
import com.prinetia.xzz.utils.SPUtil
import com.prinetia.xzz.utils.Utils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class XzzUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Utils.init runs before every test, so utilities that need the application context have it.
     */
    @Before
    fun init() = Utils.init(RuntimeEnvironment.getApplication())

    @Test
    fun spUtilKeepsEachTypeAndAnswersDefaultsPerFile() {
        val sp = SPUtil.getInstance(SPUtil.NAME_COURSE)
        sp.put("count", 3)
        sp.put("linkId", 12L, true)
        sp.put(SPUtil.KEY_IS_AUTO_PLAY, false)
        sp.put("record", "2&&1700000000")
        sp.put("noNeedGetCoin", setOf("a", "b"))
        assertEquals(3, sp.getInt("count", 0))
        assertEquals(12L, sp.getLong("linkId"))
        assertFalse(sp.getBoolean(SPUtil.KEY_IS_AUTO_PLAY, true))
        assertEquals("2&&1700000000", sp.getString("record"))
        assertEquals(setOf("a", "b"), sp.getStringSet("noNeedGetCoin"))
        // 取不到时：String 为 ""，long/int 为 -1
        assertEquals("", sp.getString("missing"))
        assertEquals(-1L, sp.getLong("missing"))
        // A different file name has no linkId of its own, so it answers the -1 default even though
        // the course file holds 12.
        assertEquals(-1L, SPUtil.getInstance("course_link_record_9").getLong("linkId"))
        // After remove, the key reads as missing again, giving -1.
        sp.remove("linkId")
        assertEquals(-1L, sp.getLong("linkId"))
    }

    /**
     * The READ_TIMEOUT header carries a read timeout in milliseconds as text; passing null leaves
     * the header off.
     */
    interface Api {
        @GET("w")
        fun work(@Header("READ_TIMEOUT") readTimeout: String?): Call<Map<String, Any>>
    }

    @Test
    fun emptyBodyGivesNullAndTheTimeoutHeaderOnlyChangesThatCall() {
        var readTimeout = 0
        var sentHeader: String? = "unset"
        // Stands in for the server: it is added after TimeoutInterceptor, so it records the
        // timeout and headers as that interceptor left them.
        val server = Interceptor { chain ->
            readTimeout = chain.readTimeoutMillis()
            sentHeader = chain.request().header(RetrofitManager.READ_TIMEOUT)
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("".toResponseBody("application/json".toMediaType())).build()
        }
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1/")
            .client(OkHttpClient.Builder().addInterceptor(TimeoutInterceptor()).addInterceptor(server).build())
            .addConverterFactory(NullConverterFactory.create()).addConverterFactory(GsonConverterFactory.create())
            .build().create(Api::class.java)
        // NullConverterFactory is registered before Gson, so it is asked first and the empty body
        // comes back as null.
        assertNull(api.work("30000").execute().body())
        assertEquals(30000, readTimeout)
        // The header set the read timeout to 30000 ms and was removed before the request went on.
        assertNull(sentHeader)
        api.work(null).execute()
        // With no header the call keeps OkHttp's default read timeout of 10000 ms.
        assertEquals(10000, readTimeout)
    }

    @Test
    fun handlerDropsMessagesOnceItsActivityIsFinishing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val handled = mutableListOf<Int>()
        val handler = HandlerUtil<Activity>(activity) { handled.add(it.what) }
        handler.sendMessage(Message.obtain(handler, 1))
        shadowOf(Looper.getMainLooper()).idle()
        activity.finish()
        // Sent after finish, message 2 is dropped, so only message 1 was handled.
        handler.sendMessage(Message.obtain(handler, 2))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1), handled)
    }

    /**
     * Defaults to 1, so a parsed 0 shows the value came from the file.
     */
    class Meta(var reviewState: Int = 1)

    @Test
    fun metaFileRoundTripAndMissingFileThrows() {
        val dir = tmp.newFolder("work")
        /**
         * The sub folder does not exist yet, so the parse succeeding shows writeToFile created the
         * missing parent.
         */
        val meta = File(dir, "sub/a.meta")
        FileUtil.writeToFile(meta.path, """{"reviewState":0}""")
        assertEquals(0, FileUtil.parse(meta.path, Meta::class.java).reviewState)
        assertTrue(FileUtil.deleteFile(dir))
        assertFalse(dir.exists())
        try {
            // The File overload on the deleted path must throw IOException; any other outcome
            // fails the test.
            FileUtil.parse(meta, Meta::class.java)
            throw AssertionError("missing meta file must throw")
        } catch (expected: IOException) {
        }
    }
}

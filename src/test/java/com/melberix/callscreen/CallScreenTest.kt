package com.melberix.callscreen

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.melberix.callscreen.bean.PhoneInterceptRequest
import com.melberix.callscreen.bean.PhoneInterceptResultBean
import com.melberix.callscreen.net.CommonSubcriber
import com.melberix.callscreen.net.PhoneInterceptRetrofitManager
import com.melberix.callscreen.net.PhoneInterceptService
import com.melberix.callscreen.net.scheduler.ThreadScheduler
import com.melberix.backend.Backend
import com.melberix.callscreen.util.RSAUtil
import com.prinetia.xzz.utils.Utils
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** The backend replacement: its own RSA key pair and the stored block list (95013800 is on it). */
    init { Backend.start() }

    @After
    fun stop() = Backend.stop()

    /** What EndCallService does for an incoming number: encrypt the request with the server's key, ask /p/q, read the status. */
    private fun check(number: String): Int? {
        // as MainApplication: Utils first, then initOkhttp once per process, with the base URL from the settings
        Utils.init(app)
        val settings = JSONObject(app.assets.open("env_config.json").reader().readText()).let { it.getJSONObject(it.getString("default")) }
        runCatching { PhoneInterceptRetrofitManager.init(app, true, settings.getJSONObject("api").getString("host")) }
        val service = PhoneInterceptRetrofitManager.get().phoneInterceptCreate(PhoneInterceptService::class.java)
        val request = PhoneInterceptRequest("device-1", "brand", "model", number, "", "")
        var status: Int? = null
        RSAUtil.getEncryptString(service, Gson().toJson(request)) { encrypted ->
            service.phoneIntercept(encrypted).compose(ThreadScheduler.compose()).subscribe(object : CommonSubcriber<PhoneInterceptResultBean>() {
                override fun onSuccess(value: PhoneInterceptResultBean) { status = value.status }
                override fun onFailure(code: String, msg: String) { status = -1 }
                override fun onNetError(code: String, msg: String) { status = -2 }
            })
        }
        repeat(300) { if (status != null) return status; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        return status
    }

    /** A number on the server's block list is to be rejected (status 1); another one rings (status 0). */
    @Test
    fun numberIsCheckedAgainstTheBlockList() {
        assertEquals(1, check("95013800"))
        assertEquals(0, check("13800000000"))
    }

    /** Error bodies: "domain" picks the V2 code and the first detail's message, "catastrophe" V1's code, otherwise V0. */
    @Test
    fun errorBodiesGiveCodeAndMessage() {
        fun parse(body: String) = CommonSubcriber.getErrorCodeAndMsg(body.toResponseBody()).let { "${it.code}/${it.message}" }
        assertEquals("E2/first", parse("""{"error_code":"E2","error_message":"","domain":[{"message":"first"}]}"""))
        assertEquals("E1/", parse("""{"error_code":"E1","catastrophe":{}}"""))
        assertEquals("40001/bad phone", parse("""{"code":"40001","msg":"bad phone"}"""))
    }

    /** The screen appends typed numbers to the stored block list and asks for the call-screening role. */
    @Test
    fun screenKeepsBlockListAndRequestsRole() {
        val activity = Robolectric.buildActivity(CallScreenActivity::class.java).setup().get()
        listOf("123", "456").forEach {
            activity.findViewById<EditText>(R.id.et1).setText(it)
            activity.findViewById<TextView>(R.id.btn_3).performClick()
        }
        assertEquals("123,456", activity.findViewById<TextView>(R.id.tv_1).text.toString())
        assertEquals("123,456", app.getSharedPreferences("number", Context.MODE_PRIVATE).getString("number", null))
        activity.findViewById<TextView>(R.id.btn_2).performClick()
        assertEquals("android.app.role.action.REQUEST_ROLE", shadowOf(activity).nextStartedActivityForResult.intent.action)
    }
}

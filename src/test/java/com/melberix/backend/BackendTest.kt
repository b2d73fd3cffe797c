package com.melberix.backend

import android.os.Looper
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.SilentLoginResultVO
import cn.melberix.android.account.listener.NetFailResultListener
import cn.melberix.android.account.listener.NetSuccessResultListener
import cn.melberix.android.account.util.PlatformConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's account client against the backend replacement, reached by settings only: the API host
 * from the app's env settings file, the host mapped by stubs/hosts, https trusted by the build's
 * trust store (surefire's argLine).
 */
@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private val phone = "13800001001" // the seeded user

    @Before
    fun setUp() {
        Backend.start()
        val app = RuntimeEnvironment.getApplication()
        val settings = JSONObject(app.assets.open("env_config.json").reader().readText())
        PlatformConfig.setContext(app) // as MainApplication does
        PlatformConfig.setBaseUrl(settings.getJSONObject(settings.getString("default")).getJSONObject("api").getString("host"))
        PlatformConfig.clear()
    }

    @After
    fun tearDown() = Backend.stop()

    /** Runs one client call and waits on the main looper for its result: (value, null) or (null, code). */
    private fun <T> call(block: (NetSuccessResultListener<T>, NetFailResultListener) -> Unit): Pair<T?, String?> {
        var result: Pair<T?, String?>? = null
        block({ result = it to null }, { code, _ -> result = null to code })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5)
        }
        return result!!
    }

    private fun signIn(): SilentLoginResultVO {
        assertNull(call<Void> { s, f -> MelbeRixAccount.getSilentLoginCapcha(null, phone, s, f) }.second)
        return call<SilentLoginResultVO> { s, f -> MelbeRixAccount.silentLogin(phone, Backend.sms[phone], listOf(), s, f) }.first!!
    }

    /** AC-2: the code sent by SMS signs the seeded user in; a wrong code is refused and leaves the app logged out. */
    @Test
    fun signInByCode() {
        assertNull(call<Void> { s, f -> MelbeRixAccount.getSilentLoginCapcha(null, phone, s, f) }.second)
        val wrong = ((Backend.sms.getValue(phone).toInt() + 1) % 1000000).toString()
        assertEquals("AC3_13", call<SilentLoginResultVO> { s, f -> MelbeRixAccount.silentLogin(phone, wrong, listOf(), s, f) }.second)
        assertFalse(MelbeRixAccount.isLogin())

        val vo = call<SilentLoginResultVO> { s, f -> MelbeRixAccount.silentLogin(phone, Backend.sms[phone], listOf(), s, f) }.first!!
        assertTrue(vo.existed)
        assertEquals("小月", MelbeRixAccount.getCachedUserInfo().nickname)
        assertEquals(phone, MelbeRixAccount.getPhoneNumber())
        // the code is used up
        assertEquals("AC3_13", call<SilentLoginResultVO> { s, f -> MelbeRixAccount.silentLogin(phone, Backend.sms[phone], listOf(), s, f) }.second)
    }

    /** ST-4: the start's protocol check gets the seeded protocol the user has not signed; once signed none is left. */
    @Test
    fun startProtocolCheck() {
        signIn()
        val all = call { s, f -> MelbeRixAccount.getProtocolList("YOUR_PROTOCOL_APP_ID", s, f) }.first!!.protocolList
        assertEquals(listOf("userserviceProtocol", "privacyProtocol", "childrenPrivacyProtectProtocol"), all.map { it.protocolCode })
        val unsigned = call { s, f -> MelbeRixAccount.requestNoSignProtocols(s, f) }.first!!.map { it.id }
        assertEquals(listOf("3"), unsigned)
        assertNull(call<Void> { s, f -> MelbeRixAccount.signProtocols(unsigned, s, f) }.second)
        assertTrue(call { s, f -> MelbeRixAccount.requestNoSignProtocols(s, f) }.first!!.isEmpty())
    }
}

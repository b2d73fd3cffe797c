package cn.melberix.android.account

import android.os.Looper
import cn.melberix.android.account.bean.ResetPasswordVO
import cn.melberix.android.account.bean.SilentLoginResultVO
import cn.melberix.android.account.bean.TicketCheckoutVO
import cn.melberix.android.account.bean.UpdateInformationVO
import cn.melberix.android.account.listener.NetFailResultListener
import cn.melberix.android.account.listener.NetSuccessResultListener
import cn.melberix.android.account.util.PlatformConfig
import cn.melberix.android.account.util.WechatManager
import cn.melberix.android.onekeylogin.listener.QuickLoginListener
import com.melberix.backend.Backend
import com.melberix.backend.json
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
 * The account jobs (AC-*) through the app's client MelbeRixAccount, against the backend replacement reached by
 * settings only: the API host from the app's env settings file, the host mapped by stubs/hosts, https trusted by
 * the build's trust store (surefire's argLine).
 */
@RunWith(RobolectricTestRunner::class)
class MelbeRixAccountTest {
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

    /** A registered user in the store, with a password and the devices it is logged in on. */
    private fun addUser(id: Long, phone: String, password: String, vararg devices: String) = Backend.users().add(
        Backend.db.getAsJsonObject("newUser").deepCopy().apply {
            addProperty("id", id); addProperty("username", "user$id"); addProperty("phone_number", phone); addProperty("password", password)
            devices.forEach { getAsJsonArray("devices").add(json("id" to it, "deviceName" to "Android", "lastLoginTime" to 1)) }
        })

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

    private fun loginByCode(phone: String): Pair<SilentLoginResultVO?, String?> {
        call<Void> { s, f -> MelbeRixAccount.getSilentLoginCapcha(null, phone, s, f) }
        return call { s, f -> MelbeRixAccount.silentLogin(phone, Backend.sms[phone], listOf("1"), s, f) }
    }

    /** Phone and code; a new number registers and the session is kept. */
    @Test
    fun loginByPhoneAndCode() {
        val (vo, error) = loginByCode("13800000001")
        assertNull(error)
        assertFalse(vo!!.existed)
        assertTrue(vo.isIs_first_login)
        assertTrue(MelbeRixAccount.isLogin())
        assertEquals("13800000001", MelbeRixAccount.getPhoneNumber())
        assertEquals(vo.user_info.id, MelbeRixAccount.getCachedUserInfo().id)
    }

    /** Error path: a wrong code is refused and leaves the app logged out; the sent code signs the seeded user in, once. */
    @Test
    fun wrongCodeIsRefused() {
        val phone = "13800001001" // the seeded user
        call<Void> { s, f -> MelbeRixAccount.getSilentLoginCapcha(null, phone, s, f) }
        val wrong = ((Backend.sms.getValue(phone).toInt() + 1) % 1000000).toString()
        assertEquals("AC3_13", call<SilentLoginResultVO> { s, f -> MelbeRixAccount.silentLogin(phone, wrong, listOf(), s, f) }.second)
        assertFalse(MelbeRixAccount.isLogin())
        val vo = call<SilentLoginResultVO> { s, f -> MelbeRixAccount.silentLogin(phone, Backend.sms[phone], listOf(), s, f) }.first!!
        assertTrue(vo.existed)
        assertEquals("小月", MelbeRixAccount.getCachedUserInfo().nickname)
        assertEquals("AC3_13", call<SilentLoginResultVO> { s, f -> MelbeRixAccount.silentLogin(phone, Backend.sms[phone], listOf(), s, f) }.second)
    }

    /** The start's protocol check gets the seeded protocol the user has not signed; once signed none is left. */
    @Test
    fun startProtocolCheck() {
        loginByCode("13800001001")
        val all = call { s, f -> MelbeRixAccount.getProtocolList("YOUR_PROTOCOL_APP_ID", s, f) }.first!!.protocolList
        assertEquals(listOf("userserviceProtocol", "privacyProtocol", "childrenPrivacyProtectProtocol"), all.map { it.protocolCode })
        val unsigned = call { s, f -> MelbeRixAccount.requestNoSignProtocols(s, f) }.first!!.map { it.id }
        assertEquals(listOf("3"), unsigned)
        assertNull(call<Void> { s, f -> MelbeRixAccount.signProtocols(unsigned, s, f) }.second)
        assertTrue(call { s, f -> MelbeRixAccount.requestNoSignProtocols(s, f) }.first!!.isEmpty())
    }

    /** Error path: past the device limit the server answers AC3_77 and nothing is stored. */
    @Test
    fun deviceLimitIsRefused() {
        addUser(7, "13800000007", "pw", "a", "b", "c")
        assertEquals("AC3_77", call<SilentLoginResultVO> { s, f -> MelbeRixAccount.loginByAccount(null, "13800000007", "pw", s, f) }.second)
        assertFalse(MelbeRixAccount.isLogin())
        assertEquals("AC3_2", call<SilentLoginResultVO> { s, f -> MelbeRixAccount.loginByAccount(null, "13800000007", "bad", s, f) }.second)
    }

    /** Without a SIM the carrier answers unavailable; the listener is told so and the caller falls back. */
    @Test
    fun oneKeyLoginFallsBackWithoutCarrier() {
        val events = mutableListOf<String>()
        MelbeRixAccount.openOnekeyLoginPage(RuntimeEnvironment.getApplication(), listOf("1"), object : QuickLoginListener() {
            override fun onAuthPageOpen(loading: Boolean, visit: Boolean) { events += "open $loading $visit" }
            override fun loginSuccess(token: String?, vo: SilentLoginResultVO?, extra: String?) { events += "success" }
            override fun loginFail(token: String?, code: Int, sdkCode: Int, msg: String?, extra: String?, failedCode: String?) { events += "fail $code" }
        })
        assertEquals(listOf("open true false", "open false false", "fail ${QuickLoginListener.CODE_UNAVAILABLE}"), events)
    }

    /** The reset code gives a ticket, the ticket sets the password once, and the new password logs in. */
    @Test
    fun resetPassword() {
        addUser(3, "13800000003", "old")
        call<Void> { s, f -> MelbeRixAccount.getResetPasswordCaptcha(null, "13800000003", s, f) }
        val ticket = call { s, f -> MelbeRixAccount.checkoutResetTicket(s, f, TicketCheckoutVO().apply { phone_number = "13800000003"; captcha = Backend.sms["13800000003"] }) }.first!!.ticket
        val vo = ResetPasswordVO().apply { this.ticket = ticket; password = "new" }
        assertNull(call<Void> { s, f -> MelbeRixAccount.resetPassword(s, f, vo) }.second)
        assertEquals("AC_39", call<Void> { s, f -> MelbeRixAccount.resetPassword(s, f, vo) }.second)
        assertNull(call<SilentLoginResultVO> { s, f -> MelbeRixAccount.loginByAccount(null, "13800000003", "new", s, f) }.second)
    }

    /** Binding a phone checks its code and updates the stored number and the account's auth info. */
    @Test
    fun bindPhone() {
        loginByCode("13800000004")
        call<Void> { s, f -> MelbeRixAccount.getBindPhoneCaptcha("13900000004", s, f) }
        assertEquals("AC3_13", call<Any> { s, f -> MelbeRixAccount.bindPhone("13900000004", "x", { s.onSuccess(it) }, f) }.second)
        call<Any> { s, f -> MelbeRixAccount.bindPhone("13900000004", Backend.sms["13900000004"], { s.onSuccess(it) }, f) }
        assertEquals("13900000004", MelbeRixAccount.getPhoneNumber())
        assertEquals("13900000004", call { s, f -> MelbeRixAccount.getPrivacyInfo(s, f) }.first!!.phone_number)
    }

    /** Binding WeChat needs the WeChat app; without it the client answers 800034 and the account stays unbound. */
    @Test
    fun bindWechatWithoutWechat() {
        loginByCode("13800000005")
        WechatManager.getInstance().init(RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID")
        assertEquals(WechatManager.ERR_OPEN_FAILED, call<Void> { s, f -> MelbeRixAccount.bindWechat(null, s, f) }.second)
        assertFalse(call { s, f -> MelbeRixAccount.checkBindStatusByOauths(s, f) }.first!!.single { it.name == "wechat" }.isIs_bound)
    }

    /** The profile after first login is saved and the cached user follows. */
    @Test
    fun completeProfile() {
        loginByCode("13800000006")
        call { s, f -> MelbeRixAccount.changeAccountInfo(UpdateInformationVO().sex(0).birthday(1262304000L), s, f) }
        assertEquals(1262304000L, MelbeRixAccount.getCachedUserInfo().birthday)
        assertEquals(0, MelbeRixAccount.getCachedUserInfo().sex)
    }

    /** A grade picked from the server's list is saved with its description. */
    @Test
    fun changeGrade() {
        loginByCode("13800000008")
        val grade = call { s, f -> MelbeRixAccount.queryGradesList(s, f) }.first!![1].gradeList[1]
        val user = call { s, f -> MelbeRixAccount.changeAccountInfo(UpdateInformationVO().grade(grade.grade), s, f) }.first!!
        assertEquals(grade.desc, user.grade_desc)
        assertEquals(grade.grade, MelbeRixAccount.getCachedUserInfo().grade)
    }

    /** The devices list shows this device and the others; removing one frees it. */
    @Test
    fun manageDevices() {
        loginByCode("13800000009")
        Backend.users().last().asJsonObject.getAsJsonArray("devices").add(json("id" to "tablet", "deviceName" to "Android", "lastLoginTime" to 1))
        assertEquals(1, call { s, f -> MelbeRixAccount.findUserBindDeviceStatus(s, f) }.first!!.surplusBindNums)
        val list = call { s, f -> MelbeRixAccount.findAccountAppLoginDeviceList(1, s, f) }.first!!
        assertEquals(2, list.total)
        assertNull(call<Void> { s, f -> MelbeRixAccount.removeBindDevice(list.deviceList.single().id, s, f) }.second)
        assertTrue(call { s, f -> MelbeRixAccount.findAccountAppLoginDeviceList(1, s, f) }.first!!.deviceList.isEmpty())
    }

    /** Logout ends the session on the server and in the app at once. */
    @Test
    fun logout() {
        loginByCode("13800000010")
        val token = MelbeRixAccount.getAccountToken()
        assertEquals(true, call<Boolean> { s, f -> MelbeRixAccount.logout(s, f); assertFalse(MelbeRixAccount.isLogin()) }.first)
        assertFalse(Backend.tokens.containsKey(token))
    }

    /** Error rules of CommonSubscriber: E_1 (session unknown to the server) clears the local session; no server gives 800003. */
    @Test
    fun errorPaths() {
        loginByCode("13800000011")
        Backend.tokens.clear()
        assertEquals("E_1", call { s, f -> MelbeRixAccount.getPrivacyInfo(s, f) }.second)
        assertFalse(MelbeRixAccount.isLogin())
        Backend.stop()
        assertEquals("800003", call { s, f -> MelbeRixAccount.queryGradesList(s, f) }.second)
    }
}

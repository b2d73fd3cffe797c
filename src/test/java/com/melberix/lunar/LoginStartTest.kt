package com.melberix.lunar

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.dralatro.MyRBStandardAuthActivity
import cn.melberix.android.account.util.DralatroManager
import cn.melberix.android.account.util.PlatformConfig
import com.carrier.auth.CarrierAuth
import com.google.gson.JsonObject
import com.melberix.backend.Backend
import com.melberix.lunar.activity.AccountLoginActivity
import com.melberix.lunar.activity.BindPhoneActivity
import com.melberix.lunar.activity.BindPhoneFromLoginActivity
import com.melberix.lunar.activity.BindWechatActivity
import com.melberix.lunar.activity.BindWechatWithCodeActivity
import com.melberix.lunar.activity.ChangePhoneActivity
import com.melberix.lunar.activity.FindPasswordActivity
import com.melberix.lunar.activity.LoginActivity
import com.melberix.lunar.activity.LoginNewActivity
import com.melberix.lunar.activity.SetPasswordActivity
import com.melberix.lunar.activity.UpdateInformationActivity
import com.melberix.lunar.activity.UpdateInformationActivityNew
import com.melberix.lunar.activity.UserAvatarEditActivity
import com.melberix.lunar.activity.mine.DeviceManageActivity
import com.melberix.lunar.adapter.MineFunctionAdapter
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.router.notifyLoginEvent
import com.melberix.lunar.ui.MultiImageSelectorActivity
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.goToLoginUi
import com.melberix.lunar.view.FontTexCaptureLayout
import com.melberix.lunar.view.FontTextInputLayout
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import com.melberix.lunarb2c.wxapi.WXEntryActivity
import com.wechat.auth.WeChatAuth
import com.wechat.auth.WeChatQrHost
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Login and account from the start: the Mine tab of a logged-out user leads to the login
 * screens; phone and code (the code the backend "sent"), skipping the WeChat binding, sign the seed's user in,
 * and the login is propagated to the Mine tab, the web pages, the cookies and the settings; logout undoes it.
 * A forgotten password reset from the account login (the old password refused), binding a phone (through Router
 * /bind/phone, and after a WeChat account's login), the account page from the Mine tab's avatar, the device
 * manager as the user reaches them; one-key login with and without a SIM (the carrier stand-in CarrierAuth), WeChat
 * login with WeChat (a new WeChat user's account made with a phone) and without it, binding WeChat after login
 * (WeChat's user is the stand-in WeChatAuth's), a new user's profile, a new avatar picked, cropped, uploaded and
 * shown, the personal-center authorisation without the personal center.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class LoginStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    private val phone = "13800001001" // the seed's user

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", com.google.gson.JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
    }

    @After
    fun tearDown() {
        Backend.stop()
        MelbeRixAccount.clearAccountCache() // signed out again for the start tests after this one
        CarrierAuth.setSim(null)
        MelbeRixHelper.reset()
    }

    /** Idles the main looper while background calls run, until [done] or ~10 s. */
    private fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** The main looper's clock moves on 100 ms, as a user waits (a screen's delayed step). */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

    private fun next(cls: Class<*>): Intent {
        assertTrue(cls.simpleName, waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return intent
    }

    private fun tokenBroadcasts() = shadowOf(app).broadcastIntents.filter { it.action == "GeneralWebPage:Token" }
        .map { JSONObject(it.getStringExtra("json")!!) }

    private fun <T : View> View.view(id: Int): T = findViewById(id)

    private fun <T : android.app.Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, next(cls)).setup().get()

    /** The view under [root] that shows [text]. */
    private fun shown(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shown(root.getChildAt(it), text) }
        else -> null
    }

    /** Signs the seed's user in with the code sent, as the login screen does, and propagates it. */
    private fun signIn() {
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { }, { _, _ -> })
        assertTrue(waitFor { Backend.sms[phone] != null })
        MelbeRixAccount.silentLogin(phone, Backend.sms[phone], MelbeRixHelper.agreementIds, { }, { _, _ -> })
        assertTrue(waitFor { MelbeRixAccount.isLogin() })
        notifyLoginEvent(app)
    }

    /** WeChat on the device: its package, signed with WeChat's certificate (the one the SDK checks, read from the SDK), and its launcher page. */
    private fun installWeChat() {
        val sdk = WXEntryActivity::class.java.classLoader!!.getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")!!.readBytes().toString(Charsets.ISO_8859_1)
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(Regex("308202eb[0-9a-f]+").find(sdk)!!.value))
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm"; metaData = Bundle() }
        })
        val launcher = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        pm.addActivityIfNotPresent(launcher)
        pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** WeChat's user [openid] agrees to the sign-in the app asked WeChat for; WeChat's answer comes to the app's WXEntryActivity. */
    private fun weChatAgrees(openid: String) {
        assertTrue(waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val request = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", request.component?.packageName)
        WeChatAuth.signIn(app, request, openid)
        Robolectric.buildActivity(WXEntryActivity::class.java, next(WXEntryActivity::class.java)).create()
    }

    /** Taps the Mine tab's login with the server's one-key setting on: the operator's page (a SIM in the device) signs in. */
    private fun oneKeyLogin() {
        Backend.db.getAsJsonObject("pageConfig").addProperty("clickLogin", true)
        CarrierAuth.setSim(phone)
        val mine = mineTab(home().get())
        assertTrue(waitFor { SettingConfigHelper.currentSetting.clickLogin })
        mine.view<View>(R.id.btn_login).performClick()
    }

    /** The number wheels under [root], in order. */
    private fun wheels(root: View): List<NumberPicker> = when (root) {
        is NumberPicker -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { wheels(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the Mine tab (3) of the bottom bar. */
    private fun mineTab(home: MainActivityV2): View {
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(3)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        return home.mineFragment.requireView()
    }

    /** The home screen after the launcher, on a device with internet. */
    private fun home(): ActivityController<MainActivityV2> {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup()
        val home = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        first.pause().stop().destroy()
        return home
    }

    @Test
    fun theMineTabLeadsToLoginByPhoneAndCodeAndLogoutUndoesIt() {
        val homeCtl = home()
        val home = homeCtl.get()
        // the Mine page's settings are fetched again after 30 minutes of uptime: the user comes back after 31 minutes
        // away (in the app, 30 minutes of study would bring the rest reminder)
        homeCtl.pause().stop()
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES)
        homeCtl.restart().resume()
        val mine = mineTab(home)
        val login = mine.view<View>(R.id.btn_login)
        val name = mine.view<TextView>(R.id.author_name_tv)
        val list = mine.view<RecyclerView>(R.id.rv_function)
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals(View.VISIBLE, login.visibility)
        assertEquals(View.GONE, name.visibility)

        // logged out: the login button opens the login screen, whose phone entry opens phone-and-code login
        login.performClick()
        homeCtl.pause()
        val loginScreen = Robolectric.buildActivity(LoginActivity::class.java, next(LoginActivity::class.java)).setup().get()
        loginScreen.findViewById<View>(R.id.iv_phone).performClick()
        val byPhone = Robolectric.buildActivity(LoginNewActivity::class.java, next(LoginNewActivity::class.java)).setup().get()
        val button = byPhone.findViewById<View>(R.id.tv_login)

        // every entry needs the agreement: no code is sent before it is ticked; nor to an empty phone field
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith(app.getString(R.string.login_agreement_tips_format)))
        byPhone.findViewById<View>(R.id.cb_agree).performClick()
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.login_phone_tips), ShadowToast.getTextOfLatestToast())
        assertTrue(Backend.calls.none { it.path == "/accounts/captcha" })
        byPhone.findViewById<FontTextInputLayout>(R.id.til_phone).etContent.setText(phone)
        button.performClick()
        val codeField = byPhone.findViewById<EditText>(R.id.et_code)
        assertTrue(waitFor { Backend.sms[phone] != null && (button as TextView).text.toString() == "登录" })

        // a wrong code is refused with the server's message and signs nobody in
        val code = Backend.sms.getValue(phone)
        codeField.setText(((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        button.performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        assertFalse(MelbeRixAccount.isLogin())

        // the code sent signs the seed's user in; without WeChat installed the binding by QR code comes next, and is skipped
        codeField.setText(code)
        button.performClick()
        val bind = Robolectric.buildActivity(BindWechatWithCodeActivity::class.java, next(BindWechatWithCodeActivity::class.java)).setup().get()
        assertTrue(MelbeRixAccount.isLogin())
        assertTrue(waitFor { Backend.calls.any { it.path == "/accounts/wechat/qrcode-sign" } }) // signed for WeChat's QR
        val token = MelbeRixAccount.getAccountToken()
        val before = Backend.calls.size
        bind.findViewById<View>(R.id.tv_jump).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(bind.isFinishing && byPhone.isFinishing && loginScreen.isFinishing)
        homeCtl.resume()

        // The Mine tab shows the user, web pages get the token and the user, the API host's cookie carries the
        // token, and the settings and photo-coding access are read again as this user
        // (the settings read again rebuild the list without the introduction, which the configs fetched after them put back)
        assertTrue(waitFor { mine.view<TextView>(R.id.star_count).text.toString() == "26" && list.adapter!!.getItemViewType(0) == MineFunctionAdapter.TYPE_INTRODUCTION })
        assertEquals(View.VISIBLE, name.visibility)
        assertEquals("李小月", name.text.toString())
        assertEquals(View.GONE, login.visibility)
        val signedIn = tokenBroadcasts().last()
        assertEquals(token, signedIn.getString("token"))
        assertEquals(1001L, signedIn.getLong("userid"))
        assertTrue(CookieManager.getInstance().getCookie(MainApplication.configVO.getApi().getHost()).contains("authorization=$token"))
        assertTrue(waitFor {
            Backend.calls.drop(before).filter { it.token == token }.map { it.path }
                .containsAll(listOf("/app-school/v2/page/config", "/works/can-access-photo-coding"))
        })

        // logout (the app's goToLoginUi): the same propagation tells the Mine tab and the cookies the user is gone,
        // and the login screen opens from the screen the user is on
        shadowOf(app).clearNextStartedActivities()
        goToLoginUi()
        shadowOf(Looper.getMainLooper()).idle()
        next(LoginActivity::class.java)
        assertFalse(MelbeRixAccount.isLogin())
        assertTrue(waitFor { Backend.calls.any { it.method == "DELETE" && it.path == "/accounts/token" && it.token == token } })
        assertEquals(View.VISIBLE, login.visibility)
        assertEquals(View.GONE, name.visibility)
        assertFalse(CookieManager.getInstance().getCookie(MainApplication.configVO.getApi().getHost()).orEmpty().contains(token))
    }

    /**
     * The account login's "forgot password" resets it with a code sent to the phone; the old password is
     * refused, the new one signs in.
     */
    @Test
    fun aForgottenPasswordIsResetByCodeAndOnlyTheNewOneSignsIn() {
        val home = home().get()
        mineTab(home).view<View>(R.id.btn_login).performClick()
        open(LoginActivity::class.java).findViewById<View>(R.id.iv_account).performClick()
        val account = open(AccountLoginActivity::class.java)
        account.findViewById<View>(R.id.tv_find_password).performClick()
        val find = open(FindPasswordActivity::class.java)
        find.findViewById<FontTextInputLayout>(R.id.til_phone).etContent.setText(phone)
        val code = find.findViewById<FontTexCaptureLayout>(R.id.til_pwd)
        // the get-code button drops a tap within 1.5 s (wall clock) of the last tap on any view: the user types the phone first
        Thread.sleep(1_600)
        code.findViewById<View>(R.id.tv_get_code).performClick()
        assertTrue(waitFor { Backend.sms[phone] != null })
        code.etContent.setText(Backend.sms[phone])
        find.findViewById<View>(R.id.tv_login).performClick()
        val set = open(SetPasswordActivity::class.java)
        set.findViewById<EditText>(R.id.et_username).setText("moon2026")
        set.findViewById<EditText>(R.id.et_password).setText("moon2026")
        set.findViewById<View>(R.id.b_login).performClick()
        // the reset closes both screens and back on the account login the new password signs in
        assertTrue(waitFor { find.isFinishing })
        assertEquals("moon2026", Backend.user(1001)!!["password"].asString)
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS)
        assertTrue(set.isFinishing)
        account.findViewById<FontTextInputLayout>(R.id.til_phone).etContent.setText(phone)
        val password = account.findViewById<FontTextInputLayout>(R.id.til_pwd).etContent
        password.setText("lunar1001")
        account.findViewById<View>(R.id.cb_agree).performClick()
        account.findViewById<View>(R.id.tv_login).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.find_password_tips) })
        assertFalse(MelbeRixAccount.isLogin())
        password.setText("moon2026")
        account.findViewById<View>(R.id.tv_login).performClick()
        assertTrue(waitFor { MelbeRixAccount.isLogin() })
    }

    /** An account without a phone (made by WeChat login) binds one through Router /bind/phone with the code sent. */
    @Test
    fun anAccountWithoutAPhoneBindsOneThroughTheRoute() {
        Backend.user(1001)!!.remove("phone_number")
        MelbeRixAccount.loginByAccount(null, "xiaoyue", "lunar1001", { }, { _, _ -> })
        assertTrue(waitFor { MelbeRixAccount.isLogin() })
        notifyLoginEvent(app)
        router(home().get(), "melberix://lunarb2c/bind/phone")
        val bind = open(BindPhoneFromLoginActivity::class.java)
        bind.findViewById<FontTextInputLayout>(R.id.til_phone).etContent.setText(phone)
        val code = bind.findViewById<FontTexCaptureLayout>(R.id.til_pwd)
        code.findViewById<View>(R.id.tv_get_code).performClick()
        assertTrue(waitFor { Backend.sms[phone] != null })
        // a wrong code binds nothing and the screen stays
        code.etContent.setText(((Backend.sms.getValue(phone).toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        bind.findViewById<View>(R.id.tv_login).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "验证码输入错误" })
        assertFalse(bind.isFinishing)
        code.etContent.setText(Backend.sms[phone])
        bind.findViewById<View>(R.id.tv_login).performClick()
        assertTrue(waitFor { bind.isFinishing })
        assertEquals(phone, Backend.user(1001)!!["phone_number"].asString)
        assertEquals(phone, MelbeRixAccount.getPhoneNumber())
    }

    /**
     * A WeChat account without a phone, not signed up in the app's school, binds one after its WeChat login
     * (LoginActivity asks `/app-school/sign-up-in-b2c`, then opens BindPhoneActivity). Skipping binds nothing; a wrong code
     * is refused; the code sent binds the phone, the server keeps it and the account reads it back, and the login goes on.
     */
    @Test
    fun aWeChatAccountWithoutAPhoneBindsOneAfterItsLogin() {
        installWeChat()
        Backend.user(1001)!!.apply { remove("phone_number"); addProperty("wechat", "wx-1001") }
        Backend.db.getAsJsonObject("courseTab").getAsJsonArray("orders").forEach { it.asJsonObject.addProperty("refunded", true) } // not in the school
        val login = loginScreen()
        login.findViewById<View>(R.id.loginSelfWeChat).performClick()
        weChatAgrees("wx-1001")
        assertTrue(waitFor { later(); shadowOf(app).peekNextStartedActivity() != null })
        val bind = open(BindPhoneActivity::class.java)
        shown(bind.window.decorView, "跳过")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(Backend.user(1001)!!.has("phone_number"))
        bind.findViewById<FontTextInputLayout>(R.id.til_phone).etContent.setText(phone)
        val code = bind.findViewById<FontTexCaptureLayout>(R.id.til_pwd)
        Thread.sleep(1_600) // the get-code button drops a tap within 1.5 s of the last one: the user types the phone first
        code.findViewById<View>(R.id.tv_get_code).performClick()
        assertTrue(waitFor { Backend.sms[phone] != null })
        code.etContent.setText(((Backend.sms.getValue(phone).toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        bind.findViewById<View>(R.id.tv_login).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.login_tips_verify_fail) })
        assertFalse(Backend.user(1001)!!.has("phone_number"))
        code.etContent.setText(Backend.sms[phone])
        bind.findViewById<View>(R.id.tv_login).performClick()
        assertTrue(waitFor { bind.isFinishing })
        assertEquals(phone, Backend.user(1001)!!["phone_number"].asString)
        assertEquals(phone, MelbeRixAccount.getPhoneNumber())
    }

    /** The Mine tab's avatar opens the account page; a new nickname and grade are saved to the store and shown. */
    @Test
    fun theAccountPageSavesNameAndGrade() {
        signIn()
        val homeCtl = home()
        val mine = mineTab(homeCtl.get())
        mine.view<View>(R.id.author_photo_iv).performClick()
        homeCtl.pause()
        val page = open(UpdateInformationActivityNew::class.java)
        page.findViewById<View>(R.id.rl_user_nick_name).performClick()
        val nameDialog = ShadowDialog.getLatestDialog()
        nameDialog.findViewById<EditText>(R.id.et_username).setText("星星")
        nameDialog.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(waitFor { page.findViewById<TextView>(R.id.tv_user_nick_name).text.toString() == "星星" })
        assertEquals("星星", Backend.user(1001)!!["nickname"].asString)

        page.findViewById<View>(R.id.rl_user_grade).performClick()
        // the grade picker, among the shown dialogs (a home popup answered late may be the latest one)
        var picker: View? = null
        assertTrue(waitFor { picker = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.firstOrNull { shown(it, "四年级") != null }; picker != null })
        val grades = picker!!
        shown(grades, "四年级")!!.performClick()
        grades.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(waitFor { page.findViewById<TextView>(R.id.tv_user_grade).text.toString() == "四年级" })
        assertEquals(4, Backend.user(1001)!!["grade"].asInt)
        // the saved grade is announced to the server, which keeps it
        assertTrue(waitFor { Backend.user(1001)!!.getAsJsonArray("gradeChanges")?.lastOrNull()?.asJsonObject?.get("grade")?.asInt == 4 })

        page.finish()
        homeCtl.resume()
        assertEquals("星星", mine.view<TextView>(R.id.author_name_tv).text.toString())
    }

    /** A grade saved on the account page, then the former grade picked again, is saved back to the store. */
    @Test
    fun theFormerGradePickedAgainIsSavedBack() {
        signIn()
        router(home().get(), "melberix://lunarb2c/account")
        val page = open(UpdateInformationActivityNew::class.java)
        var last: View? = null
        fun pick(grade: String) {
            page.findViewById<View>(R.id.rl_user_grade).performClick()
            var picker: View? = null
            assertTrue(waitFor { picker = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.firstOrNull { it !== last && shown(it, grade) != null }; picker != null })
            last = picker
            shown(picker!!, grade)!!.performClick()
            picker!!.findViewById<View>(R.id.tv_sure).performClick()
            assertTrue(grade, waitFor { page.findViewById<TextView>(R.id.tv_user_grade).text.toString() == grade })
        }
        pick("四年级")
        assertEquals(4, Backend.user(1001)!!["grade"].asInt)
        pick("三年级")
        assertEquals(3, Backend.user(1001)!!["grade"].asInt)
    }

    /** The account page's phone row changes the phone with a code sent to the new one; the page shows it masked. */
    @Test
    fun theAccountPageChangesThePhone() {
        signIn()
        router(home().get(), "melberix://lunarb2c/account")
        val page = open(UpdateInformationActivityNew::class.java)
        page.findViewById<View>(R.id.rl_bind_phone).performClick()
        val change = open(ChangePhoneActivity::class.java)
        val newPhone = "13800003003"
        change.findViewById<FontTextInputLayout>(R.id.til_phone).etContent.setText(phone)
        change.findViewById<FontTextInputLayout>(R.id.til_new_phone).etContent.setText(newPhone)
        val code = change.findViewById<FontTexCaptureLayout>(R.id.til_pwd)
        code.findViewById<View>(R.id.tv_get_code).performClick()
        assertTrue(waitFor { Backend.sms[newPhone] != null })
        code.etContent.setText(Backend.sms[newPhone])
        change.findViewById<View>(R.id.tv_login).performClick()
        assertTrue(waitFor { change.isFinishing })
        assertEquals(newPhone, Backend.user(1001)!!["phone_number"].asString)
        assertEquals("138****3003", page.findViewById<TextView>(R.id.tv_bind_phone).text.toString())
    }

    /** The device manager (Router /device/manager) lists this device and the others; removing one frees it. */
    @Test
    fun theDeviceManagerListsTheUsersDevicesAndRemovesOne() {
        signIn()
        router(home().get(), "melberix://lunarb2c/device/manager?needlogin=true")
        val devices = open(DeviceManageActivity::class.java)
        val rest = devices.findViewById<TextView>(R.id.tv_device_rest_num)
        val list = devices.findViewById<RecyclerView>(R.id.ry_devices)
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(4) != null })
        assertEquals("3", devices.findViewById<TextView>(R.id.tv_device_exist_num).text.toString())
        assertEquals("3", rest.text.toString())
        val other = list.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals("HUAWEI MatePad 11", other.findViewById<TextView>(R.id.tv_device_name).text.toString())
        other.findViewById<View>(R.id.bg_bt_remove).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "已移除该设备" })
        assertEquals("2", rest.text.toString())
        val user = Backend.user(1001)!!
        assertEquals(listOf(Backend.tokens.getValue(MelbeRixAccount.getAccountToken()).deviceId),
            user.getAsJsonArray("devices").map { it.asJsonObject["id"].asString })
        assertEquals(1, user["unbinds"].asInt)
    }

    /**
     * With the server's one-key login setting on, the Mine tab's login asks the carrier; the carrier here has no
     * SIM (its stand-in says "unavailable"), so nobody is signed in and the app falls back to its login screen.
     */
    @Test
    fun oneKeyLoginFallsBackToTheLoginScreenWhenTheCarrierSaysNo() {
        Backend.db.getAsJsonObject("pageConfig").addProperty("clickLogin", true)
        val home = home().get()
        val mine = mineTab(home)
        assertTrue(waitFor { SettingConfigHelper.currentSetting.clickLogin })
        mine.view<View>(R.id.btn_login).performClick()
        next(LoginActivity::class.java)
        assertFalse(MelbeRixAccount.isLogin())
        assertTrue(Backend.calls.none { it.path.startsWith("/accounts/login") })
    }

    /**
     * With the server's one-key setting on and a SIM in the device, the Mine tab's login asks the operator, whose
     * token the server turns back into the number: the seed's user is signed in on this device, and (WeChat neither bound
     * nor installed) the WeChat binding by QR code comes next.
     */
    @Test
    fun oneKeyLoginSignsInTheSimsNumber() {
        oneKeyLogin()
        next(BindWechatWithCodeActivity::class.java)
        assertTrue(MelbeRixAccount.isLogin())
        assertEquals(1001L, Backend.tokens.getValue(MelbeRixAccount.getAccountToken()).userId)
        assertTrue(Backend.calls.single { it.path == "/accounts/login/onekey" }.str("carrier_token")!!.isNotEmpty())
    }

    /**
     * After a one-key login with WeChat on the device, the binding screen asks WeChat: a WeChat user bound to
     * another account is refused; the user's own WeChat is bound to the account in the store and the login goes on.
     */
    @Test
    fun theUsersWeChatIsBoundAfterLogin() {
        installWeChat()
        Backend.users().add(JsonObject().apply { addProperty("id", 1002); addProperty("wechat", "wx-1002") })
        oneKeyLogin()
        val bind = open(BindWechatActivity::class.java)
        bind.findViewById<View>(R.id.bind_wx).performClick()
        weChatAgrees("wx-1002")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "绑定失败，该微信已绑定别的账号" })
        assertFalse(Backend.user(1001)!!.has("wechat"))
        bind.findViewById<View>(R.id.bind_wx).performClick()
        weChatAgrees("wx-1001")
        assertTrue(waitFor { bind.isFinishing })
        assertEquals("wx-1001", Backend.user(1001)!!["wechat"].asString)
    }

    /**
     * WeChat login (WeChat on the device) of a WeChat user the app does not know: nobody is signed in yet;
     * the phone screen sends a code to the phone typed, and the account made with it (`/accounts/oauth/activate`) signs
     * in with the WeChat user bound; as a new user it completes its profile next.
     */
    @Test
    fun aNewWeChatUsersLoginMakesItsAccountWithAPhone() {
        installWeChat()
        val login = loginScreen()
        login.findViewById<View>(R.id.loginSelfWeChat).performClick()
        weChatAgrees("wx-new")
        val bind = open(BindPhoneActivity::class.java)
        assertFalse(MelbeRixAccount.isLogin())
        val newPhone = "13800002002"
        bind.findViewById<FontTextInputLayout>(R.id.til_phone).etContent.setText(newPhone)
        val code = bind.findViewById<FontTexCaptureLayout>(R.id.til_pwd)
        Thread.sleep(1_600) // the get-code button drops a tap within 1.5 s of the last one: the user types the phone first
        code.findViewById<View>(R.id.tv_get_code).performClick()
        assertTrue(waitFor { Backend.sms[newPhone] != null })
        code.etContent.setText(Backend.sms[newPhone])
        bind.findViewById<View>(R.id.tv_login).performClick()
        open(UpdateInformationActivity::class.java)
        val user = Backend.user(Backend.tokens.getValue(MelbeRixAccount.getAccountToken()).userId)!!
        assertEquals(newPhone, user["phone_number"].asString)
        assertEquals("wx-new", user["wechat"].asString)
    }

    /** WeChat login on a device without WeChat: the app says WeChat could not be opened, and nobody is signed in. */
    @Test
    fun weChatLoginWithoutWeChatSaysItCannotOpenIt() {
        val login = loginScreen()
        login.findViewById<View>(R.id.loginSelfWeChat).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(MelbeRixAccount.isLogin())
        assertTrue(Backend.calls.none { it.path.startsWith("/accounts/login") })
    }

    /**
     * A new phone signs up by code; the server's new user has no birthday, so after the WeChat binding is skipped
     * the profile screen opens; the birthday and nickname entered are saved and the account page reads them back.
     */
    @Test
    fun aNewUsersFirstLoginCompletesTheProfile() {
        val newPhone = "13800002002"
        val homeCtl = loginByCode(newPhone)
        open(BindWechatWithCodeActivity::class.java).findViewById<View>(R.id.tv_jump).performClick()
        val profile = open(UpdateInformationActivity::class.java)
        val user = Backend.users().map { it.asJsonObject }.first { it["phone_number"]?.asString == newPhone }
        assertEquals(0L, user["birthday"].asLong)

        // the birthday picker: 1 March 2016
        profile.findViewById<View>(R.id.tv_birthday).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        val (year, month, day) = wheels(picker)
        year.value = 2016; month.value = 3; day.value = 1
        shown(picker, "完成")!!.performClick()
        assertEquals("2016-03-01", profile.findViewById<TextView>(R.id.tv_birthday).text.toString())
        val name = profile.findViewById<EditText>(R.id.et_username)
        name.requestFocus()
        name.setText("星星")
        profile.findViewById<View>(R.id.tv_confirm).performClick()
        next(MainActivityV2::class.java)
        val birthday = Calendar.getInstance().apply { clear(); set(2016, 2, 1) }.timeInMillis / 1000
        assertEquals(birthday, user["birthday"].asLong)
        assertEquals("星星", user["nickname"].asString)

        router(homeCtl.get(), "melberix://lunarb2c/account")
        val page = open(UpdateInformationActivityNew::class.java)
        assertEquals("2016-03-01", page.findViewById<TextView>(R.id.tv_user_birth).text.toString())
        assertEquals("星星", page.findViewById<TextView>(R.id.tv_user_nick_name).text.toString())
    }

    /** The device's gallery: one photo. */
    class Gallery(private val photo: File) : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(photo.path)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** The address Glide was last asked to show in [view]. */
    private fun glideModel(view: View): Any? = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        ?.let { request -> request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request) }

    /**
     * The account page's avatar opens the gallery; the photo picked is cropped in a circle and uploaded to the
     * storage host with the token the server gave, under a key of the user's; its public address is saved as the user's
     * avatar, and the account page and the Mine tab show it.
     */
    @Test
    fun aPhotoFromTheGalleryIsCroppedAndUploaded() {
        signIn()
        val photo = File(app.cacheDir, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Gallery(photo))
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES) // the user let the app see the photos
        val homeCtl = home()
        val mine = mineTab(homeCtl.get())
        mine.view<View>(R.id.author_photo_iv).performClick()
        homeCtl.pause()
        val page = open(UpdateInformationActivityNew::class.java)
        page.findViewById<View>(R.id.author_photo_iv).performClick()
        val gallery = open(MultiImageSelectorActivity::class.java)
        val grid = gallery.supportFragmentManager.findFragmentById(R.id.image_grid)!!.requireView() as RecyclerView
        assertTrue(waitFor { grid.adapter!!.itemCount == 2 && grid.findViewHolderForAdapterPosition(1) != null })
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // the camera comes first, then the photo
        gallery.findViewById<View>(R.id.iv_commit).performClick()
        val crop = open(UserAvatarEditActivity::class.java)
        crop.findViewById<View>(R.id.tv_confirm).performClick()
        val files = Backend.db.getAsJsonObject("uploads").getAsJsonArray("files")
        assertTrue(waitFor { files.size() == 1 })
        val token = Backend.calls.single { it.path == "/tiger/cdn/token/1" }
        assertEquals("nemo", token.query["prefix"])
        assertTrue(files[0].asJsonObject["key"].asString.startsWith("nemo/1001-"))
        assertTrue(files[0].asJsonObject["size"].asInt > 0)
        val url = Backend.db.getAsJsonObject("uploads")["bucketUrl"].asString + "/" + files[0].asJsonObject["key"].asString
        assertTrue(waitFor { crop.isFinishing && Backend.user(1001)!!["avatar_url"].asString == url })
        assertEquals(url, glideModel(page.findViewById(R.id.author_photo_iv)))
        page.finish()
        homeCtl.resume()
        assertEquals(url, glideModel(mine.view(R.id.author_photo_iv)))
    }

    /** A photo taken after the gallery was recreated (the screen turned) is added and picked. */
    @Test
    fun aPhotoTakenAfterTheGalleryTurnedIsPicked() {
        val ctl = Robolectric.buildActivity(MultiImageSelectorActivity::class.java, Intent(app, MultiImageSelectorActivity::class.java)).setup()
        ctl.recreate()
        ctl.get().onCameraShot(File(app.cacheDir, "shot.jpg").apply { writeBytes(byteArrayOf(1)) })
        assertTrue(ctl.get().findViewById<TextView>(R.id.commit).isEnabled)
    }

    /**
     * The personal-center authorisation (nothing in the app opens it; DralatroManager is its entry) on a device
     * without the personal center: the screen says its version can't authorise and closes, and the caller hears why.
     */
    @Test
    fun thePersonalCenterAuthorisationFailsWithoutThePersonalCenter() {
        val home = home().get()
        var failed: String? = null
        DralatroManager.get().auth(home, object : DralatroManager.Listener {
            override fun onResult(userInfoResult: com.dralatro.personalsettingauth.data.UserInfoResult) = Unit
            override fun onFailed(msg: String) { failed = msg }
        })
        val auth = open(MyRBStandardAuthActivity::class.java)
        assertTrue(auth.isFinishing)
        assertEquals(app.getString(com.dralatro.personalsettingauth.R.string.msg_ps_no_auth_version), ShadowToast.getTextOfLatestToast())
        assertEquals("读书郎个人中心的版本号不支持授权功能", failed)
    }

    /** From the Mine tab's login, by phone: [number] typed, the agreement ticked, the code sent typed in and login tapped. */
    private fun loginByCode(number: String): ActivityController<MainActivityV2> {
        val homeCtl = home()
        mineTab(homeCtl.get()).view<View>(R.id.btn_login).performClick()
        homeCtl.pause()
        open(LoginActivity::class.java).findViewById<View>(R.id.iv_phone).performClick()
        val byPhone = open(LoginNewActivity::class.java)
        byPhone.findViewById<FontTextInputLayout>(R.id.til_phone).etContent.setText(number)
        byPhone.findViewById<View>(R.id.cb_agree).performClick()
        val button = byPhone.findViewById<TextView>(R.id.tv_login)
        button.performClick()
        assertTrue(waitFor { Backend.sms[number] != null && button.text.toString() == "登录" })
        byPhone.findViewById<EditText>(R.id.et_code).setText(Backend.sms[number])
        button.performClick()
        return homeCtl
    }

    /** The login screen from the Mine tab's login button, its agreement ticked. */
    private fun loginScreen(): LoginActivity {
        val homeCtl = home()
        mineTab(homeCtl.get()).view<View>(R.id.btn_login).performClick()
        homeCtl.pause()
        val login = open(LoginActivity::class.java)
        Thread.sleep(400) // the box drops a tap within 350 ms (wall clock) of the login button's: the user reads the screen first
        login.findViewById<View>(R.id.cb_agree).performClick()
        return login
    }

    /**
     * QR login: the login screen's scan entry shows WeChat's QR code for the backend's signature (WeChat's host is the
     * stand-in WeChatQrHost); when the seed's WeChat user scans it and agrees, the account bound to that WeChat signs in.
     */
    @Test
    fun aScannedWeChatQrCodeSignsInTheAccountOfThatWeChat() {
        Backend.user(1001)!!.addProperty("wechat", "wx-1001")
        val login = loginScreen()
        login.findViewById<View>(R.id.loginSelfWeChatScan).performClick()
        fun code() = ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { it.findViewById<android.widget.ImageView>(R.id.ivQrcode) }
        assertTrue(waitFor { code()?.drawable is android.graphics.drawable.BitmapDrawable })
        assertFalse(MelbeRixAccount.isLogin())
        assertTrue(WeChatQrHost.scan("wx-1001"))
        assertTrue(waitFor { MelbeRixAccount.isLogin() && login.isFinishing })
        assertEquals(1001L, Backend.tokens.getValue(MelbeRixAccount.getAccountToken()).userId)
        assertTrue(Backend.calls.any { it.path == "/accounts/login/wechat" })
    }

    /** QR binding: without WeChat on the device the binding after a login shows WeChat's QR code; the user's WeChat scans it and is bound. */
    @Test
    fun withoutWeChatTheUsersWeChatIsBoundByScanningTheCode() {
        oneKeyLogin()
        val bind = open(BindWechatWithCodeActivity::class.java)
        val image = bind.findViewById<android.widget.ImageView>(R.id.iv_scan)
        assertTrue(waitFor { image.drawable is android.graphics.drawable.BitmapDrawable })
        assertTrue(WeChatQrHost.scan("wx-1001"))
        assertTrue(waitFor { Backend.user(1001)!!.has("wechat") })
        assertEquals("wx-1001", Backend.user(1001)!!["wechat"].asString)
    }

    /**
     * After a WeChat login the screen asks whether the account signed up in the app's school (`/app-school/sign-up-in-b2c`:
     * an order of its own not refunded); one that did goes on signed in without a phone, no binding asked.
     */
    @Test
    fun aWeChatAccountThatSignedUpInTheSchoolGoesOnWithoutAPhone() {
        installWeChat()
        Backend.user(1001)!!.apply { remove("phone_number"); addProperty("wechat", "wx-1001") }
        val login = loginScreen()
        login.findViewById<View>(R.id.loginSelfWeChat).performClick()
        weChatAgrees("wx-1001")
        assertTrue(waitFor { later(); Backend.calls.any { it.path == "/app-school/sign-up-in-b2c" } && login.isFinishing })
        assertEquals(1001L, Backend.tokens.getValue(MelbeRixAccount.getAccountToken()).userId)
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == BindPhoneActivity::class.java.name })
    }

    /** Device limit (AC3_77): the account is signed in on as many devices as it may be: a login by code on this one is refused, nobody signed in. */
    @Test
    fun aLoginPastTheDeviceLimitIsRefused() {
        val devices = Backend.user(1001)!!.getAsJsonArray("devices")
        while (devices.size() < Backend.db.getAsJsonObject("limits")["devices"].asInt) {
            devices.add(JsonObject().apply { addProperty("id", "phone-${devices.size()}"); addProperty("lastLoginTime", 1767000000) })
        }
        loginByCode(phone)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "您已超过登录设备数，请用已登录设备上课或解绑其他设备" })
        assertFalse(MelbeRixAccount.isLogin())
        assertEquals(3, devices.size())
    }
}

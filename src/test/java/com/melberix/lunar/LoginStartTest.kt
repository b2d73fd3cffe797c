package com.melberix.lunar

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.melberix.lunar.activity.BindWechatWithCodeActivity
import com.melberix.lunar.activity.LoginActivity
import com.melberix.lunar.activity.LoginNewActivity
import com.melberix.lunar.adapter.MineFunctionAdapter
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.util.goToLoginUi
import com.melberix.lunar.view.FontTextInputLayout
import com.melberix.lunarb2c.R
import com.melberix.lunarb2c.activity.FirstActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * Login and account from the start (AC-2, AC-5, AC-10): the Mine tab of a logged-out user leads to the login
 * screens; phone and code (the code the backend "sent"), skipping the WeChat binding, sign the seed's user in,
 * and the login is propagated to the Mine tab, the web pages, the cookies and the settings; logout undoes it.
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

    private fun next(cls: Class<*>): Intent {
        assertTrue(cls.simpleName, waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return intent
    }

    private fun tokenBroadcasts() = shadowOf(app).broadcastIntents.filter { it.action == "GeneralWebPage:Token" }
        .map { JSONObject(it.getStringExtra("json")!!) }

    private fun <T : View> View.view(id: Int): T = findViewById(id)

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
    fun ac2_ac10_theMineTabLeadsToLoginByPhoneAndCodeAndLogoutUndoesIt() {
        val homeCtl = home()
        val home = homeCtl.get()
        // the Mine page's settings are fetched again after 30 minutes of uptime: the user comes back after 31 minutes
        // away (in the app, 30 minutes of study would bring the rest reminder)
        homeCtl.pause().stop()
        ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES)
        homeCtl.restart().resume()
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(3)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        val mine = home.mineFragment.requireView()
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
        byPhone.findViewById<FontTextInputLayout>(R.id.til_phone).etContent.setText(phone)
        val button = byPhone.findViewById<View>(R.id.tv_login)

        // every entry needs the agreement: no code is sent before it is ticked
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith(app.getString(R.string.login_agreement_tips_format)))
        assertNull(Backend.sms[phone])
        byPhone.findViewById<View>(R.id.cb_agree).performClick()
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
        val token = MelbeRixAccount.getAccountToken()
        val before = Backend.calls.size
        bind.findViewById<View>(R.id.tv_jump).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(bind.isFinishing && byPhone.isFinishing && loginScreen.isFinishing)
        homeCtl.resume()

        // AC-10: the Mine tab shows the user, web pages get the token and the user, the API host's cookie carries the
        // token, and the settings and photo-coding access are read again as this user
        assertTrue(waitFor { mine.view<TextView>(R.id.star_count).text.toString() == "26" })
        assertEquals(View.VISIBLE, name.visibility)
        assertEquals("李小月", name.text.toString())
        assertEquals(View.GONE, login.visibility)
        assertEquals(MineFunctionAdapter.TYPE_INTRODUCTION, list.adapter!!.getItemViewType(0))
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
        assertEquals(View.VISIBLE, login.visibility)
        assertEquals(View.GONE, name.visibility)
        assertFalse(CookieManager.getInstance().getCookie(MainApplication.configVO.getApi().getHost()).orEmpty().contains(token))
    }
}

package com.melberix.lunar

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.backend.Backend
import com.melberix.lunar.activity.BindPhoneFromLoginActivity
import com.melberix.lunar.activity.CurriculumActivity
import com.melberix.lunar.activity.LoginActivity
import com.melberix.lunar.activity.SettingActivity
import com.melberix.lunar.activity.mine.MineWorkActivity
import com.melberix.lunar.bean.course.LastStudyBean
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.sourcespace.SourceSpaceActivity
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunarb2c.activity.FirstActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.objectweb.asm.ClassReader
import org.objectweb.asm.Opcodes
import java.io.File

/**
 * Each in-app link path (Router.kt) from the home screen: every screen it asks to start is declared in the manifest; the
 * link flags: needlogin/forcelogin send a signed-out user to login first, needbind/forcebind one without a phone to
 * binding first, and leaving that screen goes on to the link unless the flag forced it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LazyApplication(LazyLoad.ON)
class RouteStartTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        AppStart.allowAnotherStart()
        app
        Backend.start()
        Backend.db.getAsJsonObject("releases").add("YOUR_UPDATE_PID", com.google.gson.JsonArray()) // no update screen in the way
        PlatformConfig.clear()
        LocalPreferences.updateAgreementVersion(80, 81, 82)
        MelbeRixHelper.reset()
    }

    @After
    fun tearDown() {
        Backend.stop()
        MelbeRixAccount.clearAccountCache() // signed out again for the start tests after this one
        MelbeRixHelper.reset()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(what, System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** The next screen started: [cls], carrying [link] where it is given. */
    private fun next(cls: Class<*>, link: Uri? = null): Intent {
        waitFor(cls.simpleName) { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        if (link != null) assertEquals(link, intent.getParcelableExtra<Uri>("uri"))
        return intent
    }

    /** The home screen after the launcher, with the screens its start opened passed over. */
    private fun home(): MainActivityV2 {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        val home = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        while (shadowOf(app).nextStartedActivity != null) continue
        return home
    }

    /** Leaves the login or bind screen [intent] starts with the back key. */
    private fun leave(cls: Class<out android.app.Activity>, intent: Intent) {
        Robolectric.buildActivity(cls, intent).setup().get().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs in as the login screens do: [login] stores the account. */
    private fun signIn(login: () -> Unit) {
        login()
        waitFor("the sign-in") { MelbeRixAccount.isLogin() }
        MelbeRixHelper.reset() // BaseEditActivity does this once a login has stored the account
    }

    @Test
    fun aSignedOutUserLogsInFirstAndLeavingLoginGoesOnUnlessForced() {
        val home = home()
        val link = Uri.parse("melberix://lunarb2c/setting?needlogin=true")
        router(home, link)
        leave(LoginActivity::class.java, next(LoginActivity::class.java, link))
        next(SettingActivity::class.java)
        // forcelogin: leaving the login screen goes nowhere
        val forced = Uri.parse("melberix://lunarb2c/projects?forcelogin=true")
        router(home, forced)
        leave(LoginActivity::class.java, next(LoginActivity::class.java, forced))
        assertNull(shadowOf(app).nextStartedActivity)
        // needbind: login comes before the phone
        val bind = Uri.parse("melberix://lunarb2c/setting?needbind=true")
        router(home, bind)
        next(LoginActivity::class.java, bind)
    }

    @Test
    fun aSignedInUserGoesStraightOnAndOneWithoutAPhoneIsSentToBindFirst() {
        val phone = "13800001001" // the seed's user
        MelbeRixAccount.getSilentLoginCapcha(null, phone, { }, { _, _ -> })
        waitFor("the code") { Backend.sms[phone] != null }
        signIn { MelbeRixAccount.silentLogin(phone, Backend.sms[phone], MelbeRixHelper.agreementIds, { }, { _, _ -> }) }
        val home = home()
        router(home, "melberix://lunarb2c/setting?needlogin=true")
        next(SettingActivity::class.java)
        router(home, "melberix://lunarb2c/projects?forcebind=true")
        next(MineWorkActivity::class.java)
        // the same user without a phone (an account made by WeChat login)
        MelbeRixAccount.clearAccountCache()
        Backend.user(1001)!!.remove("phone_number")
        signIn { MelbeRixAccount.loginByAccount(null, "xiaoyue", "lunar1001", { }, { _, _ -> }) }
        val link = Uri.parse("melberix://lunarb2c/setting?needbind=true")
        router(home, link)
        leave(BindPhoneFromLoginActivity::class.java, next(BindPhoneFromLoginActivity::class.java, link))
        next(SettingActivity::class.java)
        val forced = Uri.parse("melberix://lunarb2c/projects?forcebind=true")
        router(home, forced)
        leave(BindPhoneFromLoginActivity::class.java, next(BindPhoneFromLoginActivity::class.java, forced))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun everyRoutedScreenIsDeclaredAndTheCentralOnesStart() {
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        val home = Robolectric.buildActivity(MainActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        val paths = Class.forName("com.melberix.lunar.RouterKt").getDeclaredField("mRouters").apply { isAccessible = true }.get(null) as Map<String, *>
        val query = "?courseId=1&termId=2&packageId=3&packageName=p&lessonType=1&url=${encode("http://127.0.0.1/")}"
        val started = mutableMapOf<String, Intent>()
        val undeclared = mutableListOf<String>()
        for (path in paths.keys) {
            router(home, "melberix://lunarb2c$path$query")
            shadowOf(Looper.getMainLooper()).idle()
            while (true) {
                val next = shadowOf(app).nextStartedActivity ?: break
                // the app's own screens (a system screen, such as the call-screening role request, is the platform's)
                if (next.component != null && app.packageManager.resolveActivity(next, 0) == null) undeclared += "$path -> ${next.component?.className}"
                started.putIfAbsent(path, next)
            }
        }
        assertEquals(listOf<String>(), undeclared)
        for (path in listOf("/course/detail", "/projects", "/setting", "/browser")) {
            val intent = started[path]
            assertNotNull(path, intent)
            val cls = Class.forName(intent!!.component!!.className).asSubclass(android.app.Activity::class.java)
            val screen = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(cls, screen.javaClass)
        }
    }

    /** A link whose ids are not numbers crashes no app: the timetable and the space open with id 0, a course opens nothing. */
    @Test
    fun aLinkWithIdsThatAreNotNumbersOpensWithoutACrash() {
        val home = home()
        router(home, "melberix://lunarb2c/course/timetable?courseId=abc&termId=2")
        assertEquals(0L, (next(CurriculumActivity::class.java).getSerializableExtra("LAST_STUDY") as LastStudyBean).courseId)
        router(home, "melberix://lunarb2c/space?courseId=abc&termId=2")
        next(SourceSpaceActivity::class.java)
        router(home, "melberix://lunarb2c/course/detail?courseId=abc&termId=2&packageId=3&packageName=p&lessonType=1")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** The manifest: each activity, service, receiver and provider class of the app's own code (a package of
     *  src/main/java) in the build is declared. A base that other screens extend needs no entry, nor a receiver the code
     *  registers at run time (an inner class). */
    @Test
    fun everyComponentInTheBuildIsDeclared() {
        val loader = javaClass.classLoader!!
        val read = mutableMapOf<String, ClassReader?>()
        fun reader(name: String) = read.getOrPut(name) { loader.getResourceAsStream("$name.class")?.use { ClassReader(it) } }
        val kinds = mapOf("android/app/Activity" to "activity", "android/app/Service" to "service",
            "android/content/BroadcastReceiver" to "receiver", "android/content/ContentProvider" to "provider")
        fun kind(name: String): String? = generateSequence(name) { reader(it)?.superName }.firstNotNullOfOrNull { kinds[it] }
        val classes = File(loader.getResource("com/melberix/lunar/MainApplication.class")!!.toURI()).parentFile.parentFile.parentFile.parentFile
        val own = File("src/main/java").walk().filter { it.isDirectory }.map { it.relativeTo(File("src/main/java")).path }.filter { it.isNotEmpty() }
            .flatMap { pkg -> File(classes, pkg).listFiles { f -> f.name.endsWith(".class") && '$' !in f.name }.orEmpty().asSequence()
                .map { "$pkg/${it.name.removeSuffix(".class")}" } }.toList()
        val bases = own.mapNotNull { reader(it)?.superName }.toSet() + "com/callera/cutils/base/activity/CBaseWebViewActivity" // nothing extends it yet
        val components = own.filter { it !in bases && reader(it)!!.access and Opcodes.ACC_ABSTRACT == 0 }
            .mapNotNull { name -> kind(name)?.let { ComponentName(app, name.replace('/', '.')) to it } }
        assertTrue(components.size > 100) // the app's screens were found
        val pm = app.packageManager
        val undeclared = components.filter { (component, kind) ->
            try {
                when (kind) {
                    "activity" -> pm.getActivityInfo(component, 0)
                    "service" -> pm.getServiceInfo(component, 0)
                    "receiver" -> pm.getReceiverInfo(component, 0)
                    else -> pm.getProviderInfo(component, 0)
                }
                false
            } catch (e: PackageManager.NameNotFoundException) {
                true
            }
        }.map { it.first.className }
        assertEquals(listOf<String>(), undeclared)
    }
}

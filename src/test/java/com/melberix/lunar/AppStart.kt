package com.melberix.lunar

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.fragment.MineCourseFragment
import com.melberix.lunarb2c.R
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * For the tests that run the app from its start (named `*StartTest`, in a JVM of their own, with
 * `@Config(application = MainApplication::class)` and `@LazyApplication(LazyLoad.ON)`): MainApplication's one-time
 * set-up refuses a second `init` of its network managers, and this JVM keeps the statics of the previous test's app.
 * Call it in `@Before`, before the app is first touched.
 */
object AppStart {
    private var fresh = true

    fun allowAnotherStart() {
        // noon today: the health manager's night cover (21:00 to 06:00 by default) stays off the screens of a run at night
        SystemClock.setCurrentTimeMillis(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }.timeInMillis)
        // Retrofit picks its platform once, by the VM's name: as on a device, its callbacks then come on the main thread
        // (a JVM's would come on OkHttp's threads). Only its Platform reads the name meanwhile.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform") } finally { System.setProperty("java.vm.name", vm) }
        // the JVM's first start: the statics are fresh, and touching isInit would run RetrofitManager's static set-up, which starts the app
        if (fresh) return run { fresh = false }
        for (c in listOf(com.prinetia.xzz.http.RetrofitManager::class.java, com.melberix.callscreen.net.PhoneInterceptRetrofitManager::class.java)) {
            c.getDeclaredField("isInit").apply { isAccessible = true }.setBoolean(null, false)
        }
        // the router's repeat guard: each test's clock starts again at the same time
        Class.forName("com.melberix.lunar.RouterKt").getDeclaredField("lastUri").apply { isAccessible = true }.set(null, null)
        // the festival campaign's state, kept in statics: whether one runs, and the 30 s cooldown (wall-clock) of each event's prize
        com.melberix.lunar.festival.FestivalPopManager::class.java.getDeclaredField("isActivityLive").apply { isAccessible = true }.setBoolean(null, false)
        (com.melberix.lunar.festival.FestivalPopManager::class.java.getDeclaredField("lastGetTimeMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // the web view's warm-up, started once a process
        com.melberix.lunar.webview.PreWebService::class.java.getDeclaredField("started").apply { isAccessible = true }.setBoolean(null, false)
        // the shared tap guards of click(): a flag that a runnable on the looper clears 350 ms after a tap (the looper's queue is
        // dropped between tests, so a test ending within that time left every later click() tap unheard), and the last tap's time
        Class.forName("com.melberix.lunar.util.ViewExtKtKt").getDeclaredField("viewClickFlag").apply { isAccessible = true }.setBoolean(null, false)
        Class.forName("com.melberix.lunar.componentbase.tools.ViewExtKt").getDeclaredField("viewClickFlag").apply { isAccessible = true }.setLong(null, 0L)
        // the live-class check's cached purchase, which the app drops at each logout (MainActivityV2.onLogin) and a test's
        // cleared account does not: kept, it asks again for the live class, unsigned, when the next app comes to the front,
        // and the 401 of that reply signs out whoever has signed in by then
        val live = LiveClassControl::class.java.getDeclaredField("instance\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
        if (live.isInitialized()) (live.value as LiveClassControl).resetLiveRequest()
    }

    /** The texts shown under [view]. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOfNotNull(view.text?.toString()?.takeIf { view.isShown && it.isNotEmpty() })
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A tap on the courses tab of [home]'s bottom bar; then its list's course row named [name], the list scrolled down to it. */
    fun courseRow(home: MainActivityV2, name: String, waitFor: (String, () -> Boolean) -> Unit): View {
        home.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val list = home.supportFragmentManager.fragments.filterIsInstance<MineCourseFragment>().single().requireView().findViewById<RecyclerView>(R.id.swipe_target)
        waitFor("the course row") { name in texts(list) || false.also { if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }
    }
}

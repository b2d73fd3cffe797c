package com.melberix.lunar

import android.os.SystemClock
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
    }
}

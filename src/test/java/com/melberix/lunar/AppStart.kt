package com.melberix.lunar

/**
 * For the tests that run the app from its start (named `*StartTest`, in a JVM of their own, with
 * `@Config(application = MainApplication::class)` and `@LazyApplication(LazyLoad.ON)`): MainApplication's one-time
 * set-up refuses a second `init` of its network managers, and this JVM keeps the statics of the previous test's app.
 * Call it in `@Before`, before the app is first touched.
 */
object AppStart {
    fun allowAnotherStart() {
        val app = MainApplication.sApplication
        for (c in listOf(com.prinetia.xzz.http.RetrofitManager::class.java, com.melberix.callscreen.net.PhoneInterceptRetrofitManager::class.java)) {
            val isInit = c.getDeclaredField("isInit").apply { isAccessible = true }
            isInit.getBoolean(null) // a first touch runs the class's set-up, which itself starts this test's app (RetrofitManager's preferences)
            if (MainApplication.sApplication === app) isInit.setBoolean(null, false)
        }
    }
}

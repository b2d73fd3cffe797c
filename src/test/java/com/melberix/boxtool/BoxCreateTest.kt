package com.melberix.boxtool

import android.os.Looper
import com.melberix.backend.Backend
import com.melberix.boxtool.config.BoxConfig
import com.melberix.boxtool.config.BoxInitData
import com.melberix.boxtool.config.BoxUserData
import com.melberix.boxtool.manage.BoxStatusListener
import com.melberix.boxtool.status.BoxStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Creating a box (BoxManager through BoxCreateHelper), as BoxFragment starts it, against the box server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class BoxCreateTest {
    @Before
    fun setUp() {
        Backend.start()
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** The box server answers a user without a token as signed out: the result is 501 (BoxFragment's relogin error), no box is polled or loaded. */
    @Test
    fun aSignedOutUsersBoxEndsInTheReloginStatus() {
        val view = BoxMobileView(RuntimeEnvironment.getApplication())
        val results = mutableListOf<Int?>()
        view.boxManager.initBox(BoxConfig.Builder().bindUserData(BoxInitData(userAgent = "1.0.0/Mobile_Lunar/2.6.2", token = null)).build())
        view.boxManager.setBoxListener(object : BoxStatusListener {
            override fun loadingStatus(boxStatus: BoxStatus, data: BoxUserData?) {}
            override fun resultStatus(boxStatus: BoxStatus, data: BoxUserData?) { results += boxStatus.code }
        })
        view.boxManager.loadBoxByWorkHashcode("h-6003", "第2课-Box", false)
        val end = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(listOf<Int?>(501), results)
        assertEquals(listOf("/box/create"), Backend.calls.map { it.path })
        assertNull(shadowOf(view.webView).lastLoadedUrl)
    }
}

/*
 * Registers a PushLocalReceiver subclass through PushManager.registerBroadcast and sends it two
 * local broadcasts, ARRIVE and then RECEIVED, each carrying EXTRA_DATA. The test expects each
 * action to reach its matching callback with the extra as its argument, in the order sent. No
 * register action is sent, so no register entry is expected.
 */
package com.melberix.grow.push

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.melberix.grow.push.jpush.common.PushLocalReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PushManagerTest {
    @Test
    fun aLocalPushReachesTheRegisteredReceiverWithItsPayload() {
        val app = RuntimeEnvironment.getApplication()
        val got = mutableListOf<String>()
        PushManager.registerBroadcast(app, object : PushLocalReceiver() {
            override fun onRegister(intent: Intent, registrationId: String) { got += "register:$registrationId" }
            override fun onReceived(intent: Intent, id: String) { got += "received:$id" }
            override fun onArrive(intent: Intent, json: String) { got += "arrive:$json" }
        })
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(Intent(PushLocalReceiver.ACTION_ARRIVE).setPackage(app.packageName).putExtra(PushLocalReceiver.EXTRA_DATA, "{\"url\":\"melberix://lunarb2c/main\"}"))
        app.sendBroadcast(Intent(PushLocalReceiver.ACTION_RECEIVED).setPackage(app.packageName).putExtra(PushLocalReceiver.EXTRA_DATA, "reg-1"))
        // Broadcasts are delivered on the main looper, so got stays empty until it is idled.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("arrive:{\"url\":\"melberix://lunarb2c/main\"}", "received:reg-1"), got)
    }
}

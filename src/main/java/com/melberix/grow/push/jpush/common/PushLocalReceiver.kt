/*
 * Base receiver that a subclass extends to handle the three push actions, while onReceive reads
 * the data extra once and routes it by action.
 */
package com.melberix.grow.push.jpush.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 推送在应用内的本地广播：按 action 分发给 onRegister / onReceived / onArrive，内容在 [EXTRA_DATA]。
 */
abstract class PushLocalReceiver : BroadcastReceiver() {
    /**
     * These action strings must match the ones PushManager adds to its filter for the broadcasts
     * to arrive here.
     */
    companion object {
        const val ACTION_REGISTER = "com.melberix.grow.push.REGISTER"
        const val ACTION_RECEIVED = "com.melberix.grow.push.RECEIVED"
        const val ACTION_ARRIVE = "com.melberix.grow.push.ARRIVE"
        const val EXTRA_DATA = "data"
    }

    abstract fun onRegister(intent: Intent, registrationId: String)
    abstract fun onReceived(intent: Intent, id: String)
    abstract fun onArrive(intent: Intent, json: String)

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra becomes an empty string, so the callbacks always get non-null text.
        val data = intent.getStringExtra(EXTRA_DATA) ?: ""
        // Any other action is ignored.
        when (intent.action) {
            ACTION_REGISTER -> onRegister(intent, data)
            ACTION_RECEIVED -> onReceived(intent, data)
            ACTION_ARRIVE -> onArrive(intent, data)
        }
    }
}

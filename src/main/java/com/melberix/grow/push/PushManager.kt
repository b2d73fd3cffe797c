/*
 * Subscribes a PushLocalReceiver to its register, received and arrive actions on the given
 * context.
 */
package com.melberix.grow.push

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import com.melberix.grow.push.jpush.common.PushLocalReceiver

/**
 * 推送入口。极光推送（JPush）在此无法运行（plain stand-in for the push host）：推送以应用内广播
 * （PushLocalReceiver 的 action 与 data）送达注册的接收者。
 */
object PushManager {
    fun registerBroadcast(context: Context, receiver: PushLocalReceiver) {
        val filter = IntentFilter().apply {
            addAction(PushLocalReceiver.ACTION_REGISTER)
            addAction(PushLocalReceiver.ACTION_RECEIVED)
            addAction(PushLocalReceiver.ACTION_ARRIVE)
        }
        // From Android 13 (TIRAMISU), RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from
        // reaching the receiver, and earlier versions use the call without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else context.registerReceiver(receiver, filter)
    }
}

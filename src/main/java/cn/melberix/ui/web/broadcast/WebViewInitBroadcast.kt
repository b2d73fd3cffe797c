/*
 * Configures and initializes the shared WebViewPool each time a broadcast arrives, after reporting
 * the receipt to the analytics push helper.
 */
package cn.melberix.ui.web.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.melberix.ui.web.WebViewPool

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import kotlin.math.min

class WebViewInitBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        //进行初始化
        initWebViewPool(context)
    }

    private fun initWebViewPool(context: Context) {
        // Caps the pool at the core count, at most 3: 8 cores gives 3, 2 cores gives 2.
        WebViewPool.getInstance().maxPoolSize = min(Runtime.getRuntime().availableProcessors(), 3)
        WebViewPool.getInstance().init(context)
    }
}

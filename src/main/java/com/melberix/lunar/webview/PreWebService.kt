/*
 * preStartService starts the service at most once per process. onCreate creates and destroys one
 * WebView so the engine gets loaded, then stops the service.
 */
package com.melberix.lunar.webview

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.webkit.WebView

/**
 * 网页进程的预热：主线程空闲时启动本服务，先加载一次 WebView 内核，
 * 打开网页时不必再等。只预热一次；后台不允许启动服务时放弃。
 */
class PreWebService : Service() {
    companion object {
        /**
         * Set only after startService returns, so a start that was refused can be tried again
         * later.
         */
        private var started = false

        @JvmStatic
        fun preStartService(context: Context) {
            if (started) return
            try {
                context.startService(Intent(context, PreWebService::class.java))
                started = true
            } catch (e: IllegalStateException) {
                // 应用在后台时系统不允许启动服务
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        try {
            // A failure here is logged, and the service still stops itself.
            WebView(applicationContext).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}

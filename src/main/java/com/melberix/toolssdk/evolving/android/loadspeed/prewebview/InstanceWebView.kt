/*
 * Keeps at most one preloaded WoodWebView each for the KN and Python tool types, so an editor can
 * reuse a view that is already built. Callers switch preloading on through enableKn or
 * enablePython and get views through getOrCreateWebView, which creates them lazily under a lock.
 * Views are torn down by destroyWebView, clearOtherWebView or destroyAndReload; each teardown
 * notifies callback and empties the slot. destroyAndReload then preloads again through
 * WoodToolsManager, using the user data that setUserData mirrors there. Per-type need-destroy
 * flags mark a view for rebuild, and isExpired compares a timestamp with a configurable lifetime.
 */
package com.melberix.toolssdk.evolving.android.loadspeed.prewebview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.melberix.toolssdk.cpp.manager.WoodToolsManager
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.evolving.android.util.CTContextUtils
import com.melberix.toolssdk.evolving.android.util.CTDebugUtils
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.evolving.manager.CMToolType
import com.melberix.toolssdk.evolving.manager.logevent.CTLogEventManager
import com.melberix.toolssdk.evolving.web.uri.CTWorkUrlHelper
import com.melberix.toolssdk.model.dsbridge.UserData

object InstanceWebView : CTWorkUrlHelper(CTContextUtils.getApplicationContext(), null) {

    internal val PRELOAD_URL_KN = false
    val logEvent: CTLogEventManager by lazy { CTLogEventManager() }

    fun logEvent(event: String, params: Map<String, Any>) {
        logEvent.addTrackEvent(event, params)
    }

    /**
     * Only KN and PYTHON have switches; every other type reports false.
     */
    fun isEnable(toolType: CMToolType) = when (toolType) {
        CMToolType.TANYUE_KN -> enableKn
        CMToolType.PYTHON -> enablePython
        else -> false
    }

    /**
     * 预加载 生成web
     */
    private fun initWebViewLandscape(context: Context, type: CMToolType): WoodWebView {
        // 1. 生成 WebView
        val webView = WoodWebView(context = context, type = type.type)

        // 2. 横屏尺寸（长边为宽，短边为高）
        val dm = webView.context.resources.displayMetrics
        // The long side becomes the width and the short side the height: a 1080x2400 display gives
        // 2400x1080, whatever the current orientation.
        val portraitWidth = kotlin.math.max(dm.widthPixels, dm.heightPixels)
        val portraitHeight = kotlin.math.min(dm.widthPixels, dm.heightPixels)

        // Measuring with EXACTLY specs and then laying out gives the view a real size even though
        // it is never attached to a window.
        webView.measure(
            View.MeasureSpec.makeMeasureSpec(portraitWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(portraitHeight, View.MeasureSpec.EXACTLY)
        )

        // 3. 真正布局，触发 onSizeChanged 和 KN 适配逻辑
        webView.layout(0, 0, portraitWidth, portraitHeight)

        return webView
    }

    private var userData: UserData? = null
    /**
     * Also copied to WoodToolsManager.userData, which is what destroyAndReload reads when it
     * preloads again.
     */
    fun setUserData(userData: UserData) {
        this.userData = userData
        WoodToolsManager.userData = userData
    }

    fun getUserData(): UserData? = userData

    private var knWebView: WoodWebView? = null
    private var pythonWebView: WoodWebView? = null
    /**
     * Appended to the Python view's user agent only when that view is created; changing it later
     * does not touch an existing view.
     */
    var pythonUA: String? = null

    @Volatile
    var enableKn = false

    @Volatile
    var enablePython = false

    /**
     * 获取单例webView
     */
    fun getWebView(toolType: CMToolType): WoodWebView? {
        CTLog.iWorkPreload("获取单例webview:$toolType,python:$pythonWebView,kn:$knWebView")
        // Returns the current slot without creating anything, so null means the view was never
        // created or has already been destroyed.
        return when (toolType) {
            CMToolType.TANYUE_KN -> {
                knWebView
            }

            CMToolType.PYTHON -> {
                pythonWebView
            }

            else -> null
        }
    }


    private val mainHandler = Handler(Looper.getMainLooper())

    fun destroyAndReload(toolType: CMToolType) {
        val context = CTContextUtils.getApplicationContext() ?: return
        CTLog.dWorkPreload("触发销毁并重新加载壳:$toolType")
        val runnable = Runnable {
            destroyWebView(toolType)

            // When no user data has been set, the new preload is skipped and the slot stays empty
            // after the destroy.
            WoodToolsManager.userData?.also {
                WoodToolsManager.instancePreload(
                    context, it, toolType = toolType
                )
            }

            // The need-destroy flag is cleared only after the rebuild has run.
            when (toolType) {
                CMToolType.TANYUE_KN -> {
                    webCallNeedDestroyKn = false
                }

                CMToolType.PYTHON -> {
                    webCallNeedDestroyPython = false
                }

                else -> {}
            }

        }
        // Callers off the main thread get the same steps posted to the main looper, so the method
        // returns before they run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }


    /**
     * The active editor's view is kept; KN_PLAYER leaves both editors alone, and any other type
     * destroys both.
     */
    fun clearOtherWebView(activeToolType: CMToolType) {
        CTLog.wWorkPreload("保留toolType:$activeToolType,销毁其他toolType")
        when (activeToolType) {
            CMToolType.TANYUE_KN -> {
                destroyWebView(CMToolType.PYTHON)
            }

            CMToolType.PYTHON -> {
                destroyWebView(CMToolType.TANYUE_KN)
            }

            CMToolType.KN_PLAYER -> {
                CTLog.iWorkPreload("非编辑器类型,不触发销毁其他预加载编辑器")
                return
            }
            else -> {
                destroyWebView(CMToolType.PYTHON)
                destroyWebView(CMToolType.TANYUE_KN)
            }
        }
    }

    /**
     * 标记单例是否需要销毁
     */
    fun setNeedDestroy(toolType: CMToolType, open: Boolean) {
        // Types other than KN and PYTHON are ignored here, and getNeedDestroy reports false for
        // them.
        when (toolType) {
            CMToolType.TANYUE_KN -> webCallNeedDestroyKn = open
            CMToolType.PYTHON -> webCallNeedDestroyPython = open
            else -> {}
        }
    }

    fun getNeedDestroy(toolType: CMToolType) = when (toolType) {
        CMToolType.TANYUE_KN -> webCallNeedDestroyKn
        CMToolType.PYTHON -> webCallNeedDestroyPython
        else -> false
    }

    fun destroyWebView(toolType: CMToolType) {
        when (toolType) {
            CMToolType.TANYUE_KN -> {
                // The check without the lock skips locking when there is nothing to destroy; the
                // check inside the lock stops two callers from destroying the same view.
                if (knWebView == null) return
                synchronized(this) {
                    if (knWebView == null) return
                    CTLog.wWorkPreload("触发销毁KN单例WebView")
                    knWebView?.instanceDestroy()
                    // The callback runs while the lock is held and before the slot is cleared, so
                    // getWebView still returns the old view during it.
                    callback?.invoke(CMToolType.TANYUE_KN)
                    knWebView = null
                    CTDebugUtils.showToast("销毁预加载:" + toolType.type)
                }
            }

            CMToolType.PYTHON -> {
                if (pythonWebView == null) return
                synchronized(this) {
                    if (pythonWebView == null) return
                    CTLog.wWorkPreload("触发销毁Python单例WebView")
                    pythonWebView?.instanceDestroy()
                    callback?.invoke(CMToolType.PYTHON)
                    pythonWebView = null
                    CTDebugUtils.showToast("销毁预加载:" + toolType.type)
                }
            }

            else -> {}
        }

    }


    /**
     * 初始化单例，只能被调用一次，锁上避免多次
     */
    fun createWebView(context: Context, toolType: CMToolType) {
        when (toolType) {
            CMToolType.TANYUE_KN -> {
                // The check is repeated inside the lock, so concurrent first calls create only one
                // view per type.
                if (knWebView == null) {
                    synchronized(this) {
                        if (knWebView == null) {
                            CTLog.wWorkPreload("创建探月KN单例")
                            // Only the KN view is measured and laid out in landscape; the Python
                            // view below is created without a size.
                            knWebView = initWebViewLandscape(context, toolType).apply {
                                isInstance = true
                            }
                        }
                    }
                }
            }

            CMToolType.PYTHON -> {
                if (pythonWebView == null) {
                    synchronized(this) {
                        if (pythonWebView == null) {
                            CTLog.wWorkPreload("创建探月PYTHON单例")
                            pythonWebView = WoodWebView(context = context, type = toolType.type)
                                .apply { isInstance = true }
                            if (!pythonUA.isNullOrEmpty()) {
                                pythonWebView?.currentWebView?.settingsUA =
                                    pythonWebView?.currentWebView?.settingsUA + " melberix-" + pythonUA
                            }
                        }
                    }
                }
            }

            else -> {}
        }


    }

    /**
     * 获取单例的过期时间，以此时间控制是否重新加载
     */
    var sameWorkExpiredMs: Long? = null
    /**
     * Falls back to 15 * 60 * 1000 = 900000 ms, which is 15 minutes, when sameWorkExpiredMs is
     * null.
     */
    val expired: Long
        get() = sameWorkExpiredMs ?: (15 * 60 * 1000L)

    /**
     * The comparison is strictly greater: with the default, a time exactly 900000 ms old is not
     * yet expired, but one 900001 ms old is.
     */
    fun isExpired(time: Long): Boolean {
        return System.currentTimeMillis() - time > expired
    }

    fun getOrCreateWebView(context: Context, toolType: CMToolType): WoodWebView? {
        when (toolType) {
            CMToolType.TANYUE_KN -> {
                if (!enableKn) return null
            }

            CMToolType.PYTHON -> {
                // An existing Python view is still returned after enablePython is turned off, and
                // only creating a new one needs the switch; KN needs enableKn even to return its
                // existing view.
                if (pythonWebView == null && !enablePython) return null
            }

            else -> return null
        }
        // Creation does nothing when the slot is already filled, so this call returns the existing
        // view.
        createWebView(context,toolType)
        return getWebView(toolType)
    }

    /**
     * Receives the type of each view that destroyWebView tears down.
     */
    var callback: ((CMToolType) -> Unit)? = null
    var pythonExpire = false
        internal set
    var knExpire = false
        internal set

    /**
     * Volatile, so a mark set on one thread is seen by another thread that reads it through
     * getNeedDestroy.
     */
    @Volatile
    private var webCallNeedDestroyKn: Boolean = false

    @Volatile
    private var webCallNeedDestroyPython: Boolean = false
}

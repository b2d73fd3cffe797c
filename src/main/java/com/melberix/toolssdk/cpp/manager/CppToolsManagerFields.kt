/*
 * This class holds the state that the manager subclasses share: weak references to the context and
 * web view, the main-thread handler, the listeners, and the user, tool and cookie data. Weak
 * references keep the manager from holding a context or view alive, and the getters return null
 * once a reference is cleared or collected. Each reference and listener has a destroy method, and
 * destroy() in the config layer calls them. The listener setters return this so calls can be
 * chained.
 */
package com.melberix.toolssdk.cpp.manager

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.manager.ActivityResultCallback
import com.melberix.toolssdk.model.dsbridge.CppCookieData
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.CMToolsOrientationChangeListener
import java.lang.ref.WeakReference

abstract class CppToolsManagerFields : ICppToolsManager {

    private val TAG = "cppManager"

    private var contextReference: WeakReference<Context>? = null

    private var cppViewReference: WeakReference<ICppWebView>? = null

    private var handler: Handler? = null
    var lastLoadUrl: String? = null


    //监听器
    override fun setActivityResultCallback(activityResultCallback: ActivityResultCallback) {
        // Only one callback is held at a time, so each call replaces the previous one.
        onActivityResultCallback = activityResultCallback
    }

    private var onActivityResultCallback: ActivityResultCallback? = null
    /**
     * Results are forwarded only while a callback is set; otherwise they are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResultCallback?.let {
            it.onActivityResultCallback(requestCode, resultCode, data)
        }
    }

    override fun clearActivityResultListener() {
        destroyActivityResultCallback()
    }

    open fun destroyActivityResultCallback() {
        onActivityResultCallback = null
    }

    //session监听器
    private var cmToolSessionListener: CMToolSessionListener? = null
    /**
     * Passing null clears the listener, just as destroySessionListener does.
     */
    override fun setSessionListener(sessionListener: CMToolSessionListener?): ICppToolsManager {
        cmToolSessionListener = sessionListener
        return this
    }

    open fun destroySessionListener() {
        cmToolSessionListener = null
    }

    fun getSessionListener(): CMToolSessionListener? = cmToolSessionListener

    //方向切换监听器
    private var cmToolsOrientationChangeListener: CMToolsOrientationChangeListener? = null
    override fun setOrientationListener(cmOrientationChangeListener: CMToolsOrientationChangeListener?): ICppToolsManager {
        cmToolsOrientationChangeListener = cmOrientationChangeListener
        return this
    }

    fun getOrientationChangeListener(): CMToolsOrientationChangeListener? =
        cmToolsOrientationChangeListener

    open fun destroyOrientationChangeListener() {
        cmToolsOrientationChangeListener = null
    }

    //context操作
    fun getWRContext(): Context? {
        return contextReference?.get()
    }

    var wrCppView: ICppWebView?
        get() = getWRCppView()
        set(value) = setWRCppView(value)

    val wrContext: Context?
        get() = getWRContext()

    fun getWRCppView(): ICppWebView? {
        return cppViewReference?.get()
    }

    protected fun setWRCppView(view: ICppWebView?) {
        // Even a null view is wrapped. cppViewReference then stays non-null, but getWRCppView
        // still returns null.
        cppViewReference = WeakReference(view)
    }

    protected fun setWRContext(context: Context) {
        contextReference = WeakReference(context)
    }

    protected fun destroyWRContext() {
        contextReference?.clear()
        contextReference = null
    }

    protected fun destroyCppView() {
        cppViewReference?.clear()
        cppViewReference = null
    }

    /**
     * This is null before initConfig has called initFields and again after destroyMainHandler.
     */
    override val mainHandler: Handler?
        get() = handler

    protected fun destroyMainHandler() {
        // A null token removes every pending callback and message on this handler.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    protected fun initFields() {
        // The handler is bound to the main looper, so any work posted through mainHandler runs on
        // the UI thread.
        handler = Handler(Looper.getMainLooper())
    }

    /**
     * The token is read from userData on every access, so it is null while userData is unset.
     */
    override val userToken: String? get() = userData?.token
    override var userData: UserData? = null
    override var toolsData: ToolsData? = null
    override val toolType: String?
        get() = toolsData?.workType

    override var cookieData: CppCookieData? = null
        set(value) {
            // The log records only whether cookie data is present, never its contents.
            ExtLog.dLoadResult("设置cookieData:${value != null}")
            field = value
        }

    override var toolsPageVisible: Boolean? = null

}

/*
 * Runs the "KN_PLAYER" tool in a ToolsWebView through one CMToolsManager held by this singleton.
 * Callers call init first, which destroys any previous manager and starts performance tracing, and
 * then loadWork, which records the ids used in logs and tracing. Load and session events from the
 * manager end the trace and are then posted on the manager's handler, where load state changes and
 * the ToolsCallback and keyboard callback are called. As a lifecycle observer it stops and resets
 * the player on stop. On destroy it clears all state, so init is needed again.
 */
package com.melberix.lunar.coursemodule.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.melberix.cmlog.CMLog
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.model.dsbridge.DeviceOption
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ToolsData
import com.melberix.toolssdk.model.dsbridge.ToolsError
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.view.CMToolSessionListener
import com.melberix.toolssdk.view.CMToolsOrientationChangeListener
import com.melberix.toolssdk.view.ToolsWebView

object CMPlayerHelper : DefaultLifecycleObserver {

    /**
     * Non-null only between init and destroy; every call that goes through it does nothing outside
     * that window.
     */
    private var cmToolsManager: CMToolsManager? = null
    private var toolsCallback: ToolsCallback? = null
    private var toolsWebView: ToolsWebView? = null
    private var virtualKeyBoardStatusCallback: ((Boolean) -> Unit)? = null

    private var workId: String? = null
    private var workUrl: String? = null
    private var courseUrl: String? = null
    /**
     * Turns true only on the handler after the load finishes, and is reset by init and destroy.
     */
    var isLoadComplete = false
        private set

    private val sessionListener = object : CMToolSessionListener {
        override fun toolLoadDidStart() {

        }

        override fun toolLoadDidFinish() {
            // Ends the trace that init started, tagged with the ids that loadWork stored.
            PerformanceTracker.stopTracing("KN_PLAYER", true, null, workId, workUrl, courseUrl)
            getHandler()?.post {
                // The flag is set before loadSuccess, so the callback and any loadFail that
                // arrives later both see the load as complete.
                isLoadComplete = true
                toolsCallback?.loadSuccess()
            }
        }

        override fun toolLoadDidFail(toolsError: IResult<ToolsError>, e: Exception?) {
            PerformanceTracker.stopTracing(
                    "KN_PLAYER",
                    false,
                    GsonUtil.parseGson(toolsError),
                    workId,
                    workUrl,
                    courseUrl,
                    e?.message
            )
            getHandler()?.post {
                // A failure that arrives after a successful load is still traced but is not
                // forwarded to loadFail.
                if (!isLoadComplete) {
                    toolsCallback?.loadFail(toolsError.status, toolsError.toString())
                }
            }
        }

        override fun toolSessionEvent(arg: ToolsEvent) {
            getHandler()?.post {
                if (arg.name == "PLAYER" && arg.value?.get("type") == "HAS_VIRTUAL_KEY_BOARD") {
                    (arg.value?.get("hasVirtualKeyBoard") as? Boolean ?: false).let {
                        virtualKeyBoardStatusCallback?.invoke(it)
                    }
                }
                toolsCallback?.sessionEvent(arg)
            }
        }
    }

    private val orientationListener = object : CMToolsOrientationChangeListener {
        override fun changeOrientation(option: DeviceOption?) {
            option?.let { deviceOption ->
                getHandler()?.post {
                    // Orientation 0 maps to true and any other value to false; a null option is
                    // ignored.
                    toolsCallback?.changeOrientation(deviceOption.orientation == 0)
                }
            }
        }
    }

    fun getHandler(): Handler? = cmToolsManager?.handler

    fun getToolController() = cmToolsManager

    fun init(context: Context, toolsWebView: ToolsWebView?, toolsCallback: ToolsCallback?): CMPlayerHelper {
        // Re-initialising clears the old callbacks and ids through destroy before the new ones are
        // stored below.
        if (cmToolsManager != null) {
            destroy()
        }

        PerformanceTracker.startTracing()

        this.toolsWebView = toolsWebView
        this.toolsCallback = toolsCallback
        // Reset so that a failure of the new load is forwarded to loadFail.
        isLoadComplete = false
        cmToolsManager = CMToolsManager.Builder()
                .setContext(context)
                .setToolsWebView(toolsWebView)
                .setToolsData(ToolsData("KN_PLAYER"))
                .setUserData(UserData(MelbeRixHelper.accountToken, MelbeRixHelper.userId, MelbeRixHelper.getCachedUserInfo()?.nickname))
                .setSessionListener(sessionListener)
                .setOrientationListener(orientationListener)
                .build()
        return this
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        cmToolsManager?.onActivityResult(requestCode, resultCode, data)
    }

    fun loadWork(workId: String? = null, workUrl: String? = null, courseUrl: String? = null) {
        // The ids are stored before loading so that the finish and fail handlers can report them
        // to tracing.
        this.workId = workId
        this.workUrl = workUrl
        this.courseUrl = courseUrl
        CMLog.createCustomLog()
                .addIndex("workId", workId)
                .addIndex("workUrl", workUrl)
                .addIndex("courseUrl", courseUrl)
                .commitLogAndException("KN_PLAYER", "加载KN_PLAYER作品")
        cmToolsManager?.loadUrl(workId, workUrl, courseUrl)
    }

    fun setVirtualKeyBoardStatusCallback(virtualKeyBoardStatusCallback: ((Boolean) -> Unit)?): CMPlayerHelper {
        this.virtualKeyBoardStatusCallback = virtualKeyBoardStatusCallback
        return this
    }

    /**
     * Stopping keeps the manager alive; only onDestroy or destroy tears it down.
     */
    override fun onStop(owner: LifecycleOwner) {
        // 暂停程序
        cmToolsManager?.onStop()
        // 释放视频资源
        cmToolsManager?.resetPlayer()
    }

    override fun onDestroy(owner: LifecycleOwner) = destroy()

    fun destroy() {
        // runCatching makes sure that a throwing manager destroy still lets every field below be
        // cleared.
        kotlin.runCatching {
            cmToolsManager?.destroy()
        }
        cmToolsManager = null
        workId = null
        workUrl = null
        courseUrl = null
        isLoadComplete = false
        toolsWebView = null
        toolsCallback = null
        virtualKeyBoardStatusCallback = null
    }
}

/*
 * Shows a floating call card over whichever activity is resumed and keeps the card in step with
 * the call state. init registers activity lifecycle callbacks and builds the view model, whose
 * state manager then drives stateListener. A non-idle state creates or reuses the card and renders
 * it, and IDLE removes it. When another activity resumes during a call, the card moves to that
 * activity and is rendered again from callState. init must run before the other methods, which
 * otherwise do nothing; destroy ends the call without a toast and unregisters the callbacks.
 */
package com.melberix.callmodule

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import com.melberix.callmodule.constant.VCCallType
import com.melberix.callmodule.constant.VCStatus
import com.melberix.callmodule.entity.VCCommonConfig
import com.melberix.callmodule.entity.VCScreenShareBusinessStatus
import com.melberix.callmodule.interfaces.IVCDependencies
import com.melberix.callmodule.listener.OnCallStateChangedListener
import com.melberix.callmodule.listener.OnVCPopupStateListener
import com.melberix.callmodule.ui.VCCallView
import com.melberix.callmodule.viewmodel.VCCallViewModel
import com.melberix.videocall.engine.VideoCallEngine
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 老师通话客户端：接收 IM 通话信令，有通话时在当前页面上显示通话卡片，通话状态通知给宿主。
 */
class VCClient internal constructor() {
    private var application: Application? = null
    private var viewModel: VCCallViewModel? = null
    private var callView: VCCallView? = null
    /**
     * Weak, so the client never keeps a closed activity alive; showCallView reads it to find where
     * to attach the card.
     */
    private var topActivity: WeakReference<Activity>? = null
    private var isLandscape = false
    /**
     * The last state reported by the view model, kept so onActivityResumed can render a card that
     * has moved to a new activity.
     */
    private var callState: VCStatus = VCStatus.IDLE
    private val popupListeners = CopyOnWriteArrayList<OnVCPopupStateListener>()

    private val lifecycle = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            topActivity = WeakReference(activity)
            // The identity check keeps a resume of the activity that already hosts the card from
            // rebuilding it. With no card, context is null, so an active call gets a new card.
            if (callState != VCStatus.IDLE && callView?.context !== activity) {
                removeCallView()
                showCallView()?.render(callState)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Forgets the card when its activity dies, so the next state change or resume builds a
            // card on a live activity.
            if (callView?.context === activity) removeCallView()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    private val stateListener = object : OnCallStateChangedListener {
        override fun onCallStateChanged(state: VCStatus) {
            callState = state
            // Runs synchronously inside VCCallStateManager.update. If showCallView finds no live
            // activity it returns null and render is skipped; the next onActivityResumed shows the
            // card.
            if (state == VCStatus.IDLE) removeCallView() else showCallView()?.render(state)
        }

        override fun onScreenStateChanged(state: VCScreenShareBusinessStatus) {}
    }

    fun init(application: Application, config: VCCommonConfig, dependencies: IVCDependencies) {
        this.application = application
        application.registerActivityLifecycleCallbacks(lifecycle)
        // The engine's log lambda reads viewModel each time it logs instead of capturing it once.
        viewModel = VCCallViewModel(application, config, dependencies, VideoCallEngine(application) { viewModel?.callLog?.log(it) }).also {
            // This listener is added after the one the view model registers in its own init, so
            // the load-time bookkeeping runs before the card renders.
            it.callStateManager.addListener(stateListener)
        }
    }

    fun receiveCallMessage(callType: VCCallType, json: String?) = viewModel?.receiveCallMessage(callType, json)

    fun addOnCallStateChangedListener(listener: OnCallStateChangedListener) = viewModel?.callStateManager?.addListener(listener)

    fun addOnCallPopupStateListener(listener: OnVCPopupStateListener) = popupListeners.add(listener)

    fun changeOrientation(isLandscape: Boolean) {
        this.isLandscape = isLandscape
        // callView may be null; the stored flag lets a card built later start in the same
        // orientation.
        callView?.setLandscape(isLandscape)
    }

    /** IM 在其他设备登录，结束通话 */
    fun imKickOff() = viewModel?.stopCall(true)

    /** 通话内容违规，结束通话 */
    fun receiveViolationMessage(violationInfo: Any?) {
        viewModel?.callLog?.log(mapOf("message" to "receiveViolationMessage", "extra" to "$violationInfo"))
        // true shows the end-of-call toast after the violation is logged.
        viewModel?.stopCall(true)
    }

    fun collapsedCallPopup() = callView?.collapse()

    fun destroy() {
        // false ends any call without the end-of-call toast, because the client is being torn
        // down.
        viewModel?.stopCall(false)
        removeCallView()
        application?.unregisterActivityLifecycleCallbacks(lifecycle)
        viewModel = null
    }

    private fun showCallView(): VCCallView? {
        callView?.let { return it }
        // A finishing activity is skipped because it is about to leave the screen; with no usable
        // activity the card is not built.
        val activity = topActivity?.get()?.takeUnless { it.isFinishing } ?: return null
        return VCCallView(activity).also { view ->
            view.viewModel = viewModel
            view.callLog = viewModel?.callLog
            // Sends each expand or collapse to every popup listener; the copy-on-write list lets
            // listeners be added while this loop runs.
            view.onPopupStateChanged = { expanded -> popupListeners.forEach { if (expanded) it.onExpand() else it.onCollapsed() } }
            // Adding the card to the content frame puts it above the page's own layout.
            activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
            view.setLandscape(isLandscape)
            callView = view
        }
    }

    private fun removeCallView() {
        // Detaches the card from whatever parent holds it, then drops the reference even if it was
        // never attached.
        callView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        callView = null
    }
}

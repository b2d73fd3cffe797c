/*
 * Watches a monitor's too-close flow and raises an eye-protection alert once a too-close reading
 * has lasted 5 seconds. The alert shows the optional popup and notifies the listener. A safe
 * reading cancels any pending alert, dismisses the popup and reports safe. An intercept switch,
 * merged into the same flow, silences all handling while it is on. Instances come from Builder and
 * are tied to a lifecycle owner. Nothing is watched until startEyeProtect is called, and
 * stopEyeProtect or the owner's ON_DESTROY cancels both jobs.
 */
package com.melberix.eye_protect

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.melberix.cv.popup.core.BasePopupView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class CMEyeProtectManager private constructor(
    var mMonitor: IEyeDistanceMonitor?,
    var mListener: OnEyeDistanceListener?,
    var mLifecycleOwner: LifecycleOwner?,
    var customPopup: BasePopupView?
) : LifecycleEventObserver {

    companion object

    private val protectPopupHelper: EyeProtectPopupHelper by lazy { EyeProtectPopupHelper() }

    init {
        // Building with an already destroyed owner throws; otherwise the manager registers itself
        // so that ON_DESTROY reaches onStateChanged.
        if (mLifecycleOwner?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            throw IllegalStateException("mLifecycleOwner has destroyed")
        }
        mLifecycleOwner?.lifecycle?.addObserver(this)
    }

    //用来关闭当前防护
    private val _interceptFlow = MutableStateFlow(false)
    private val interceptFlow = _interceptFlow.asStateFlow()

    //当前是否正处于过近状态
    private var isTooCloseActive = false

    //监听者job
    private var monitorJob: Job? = null

    //防护提示job
    private var triggerJob: Job? = null


    /**
     * 开始监听
     */
    fun startEyeProtect() {
        // The collector runs in the owner's lifecycleScope; if the owner or monitor is null,
        // nothing is collected and monitorJob stays null or finishes at once.
        monitorJob = mLifecycleOwner?.lifecycleScope?.launch {
            // combine re-emits whenever either flow changes. For example, with the monitor at true
            // and intercept at true, the pair is filtered out. Setting intercept to false then
            // emits (true, false), which passes and starts the timer.
            mMonitor?.startMonitor()?.combine(interceptFlow) { switch: Boolean, intercept: Boolean ->
                ProtectInfo(switch, intercept)
            }
                ?.filter { !it.intercept }
                ?.map { it.switch }
                ?.collectLatest { tooClose ->
                    if (tooClose) {
                        // The flag starts the timer only on the first true after a safe state, so
                        // repeated true readings do not restart the 5-second wait.
                        if (!isTooCloseActive) {
                            isTooCloseActive = true
                            // The timer is launched in the outer monitor coroutine, not in
                            // collectLatest's block. A newer reading therefore does not cancel it,
                            // but cancelling monitorJob does.
                            triggerJob = launch {
                                delay(5000)
                                if (isTooCloseActive) {
                                    customPopup?.let { protectPopupHelper.showProtectPopup(it) }
                                    mListener?.onDistanceTooClose()
                                }
                            }
                        }
                    } else {
                        // Each false reading dismisses the popup and calls onDistanceSafe, even
                        // when no alert was shown.
                        isTooCloseActive = false
                        triggerJob?.cancel()
                        triggerJob = null
                        if (customPopup != null) protectPopupHelper.dismissProtectPopup()
                        mListener?.onDistanceSafe()
                    }
                }
        }
    }

    /**
     * 停止监听
     */
    fun stopEyeProtect() {
        // Stops the monitor and its collector first, then clears any pending alert, and finally
        // resets the monitor's state.
        resetMonitor()
        resetTrigger()
        resetMonitorState()
    }

    /**
     * 在此生命周期内，护眼是否被开启
     */
    fun isEyeUnderProtection(): Boolean {
        return mMonitor?.isMonitoring() ?: false
    }

    /**
     * 重置状态
     */
    fun resetMonitorState() {
        mMonitor?.resetState()
    }

    /**
     * 用来管理生命周期
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_DESTROY is handled; it also drops the owner and listener so that neither is
        // referenced afterwards.
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                stopEyeProtect()
                mLifecycleOwner?.lifecycle?.removeObserver(this)
                mLifecycleOwner = null
                mListener = null
            }

            else -> {}
        }

    }

    /**
     * Turning intercept on cancels a pending alert and clears the too-close flag before the flow
     * filters further readings out.
     */
    fun updateIntercept(intercept: Boolean) {
        if (intercept) resetTrigger()
        _interceptFlow.value = intercept
    }

    private fun resetTrigger() {
        triggerJob?.cancel()
        triggerJob = null
        isTooCloseActive = false
    }

    private fun resetMonitor() {
        mMonitor?.stopMonitor()
        monitorJob?.cancel()
        monitorJob = null
    }

    /**
     * Only the lifecycle owner is required. Each setter replaces the previous value, and without a
     * popup, alerts reach only the listener.
     */
    class Builder( val lifecycleOwner: LifecycleOwner) {
        private var monitor: IEyeDistanceMonitor? = null
        private var listener: OnEyeDistanceListener? = null
        private var customPopup: BasePopupView? = null

        fun setMonitor(monitor: IEyeDistanceMonitor): Builder {
            this.monitor = monitor
            return this
        }

        fun addOnEyeDistanceListener(listener: OnEyeDistanceListener): Builder {
            this.listener = listener
            return this
        }

        fun setCustomPopup(customPopup: BasePopupView): Builder {
            this.customPopup = customPopup
            return this
        }

        fun build(): CMEyeProtectManager {
            return CMEyeProtectManager(
                mMonitor = monitor,
                mListener = listener,
                mLifecycleOwner = lifecycleOwner,
                customPopup = customPopup
            )
        }
    }

    data class ProtectInfo(val switch: Boolean = false, val intercept: Boolean = false)
}

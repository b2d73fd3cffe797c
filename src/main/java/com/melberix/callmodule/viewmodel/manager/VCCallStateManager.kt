/*
 * Holds the internal call state in a StateFlow and, inside update, sends the matching VCStatus to
 * listeners on the caller's thread. A repeated state is dropped before any listener runs.
 * addIfAbsent keeps the same listener from being registered twice.
 */
package com.melberix.callmodule.viewmodel.manager

import com.melberix.callmodule.constant.VCInnerStatus
import com.melberix.callmodule.listener.OnCallStateChangedListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 通话状态：只有状态真正变化时才通知监听。
 */
class VCCallStateManager {
    private val _sdkCallState = MutableStateFlow(VCInnerStatus.IDLE)
    val sdkCallState: StateFlow<VCInnerStatus> = _sdkCallState
    private val listeners = CopyOnWriteArrayList<OnCallStateChangedListener>()

    fun addListener(listener: OnCallStateChangedListener) = listeners.addIfAbsent(listener)

    fun update(state: VCInnerStatus) {
        // Makes repeated updates, such as a second IDLE from finishCall, invisible to listeners.
        if (_sdkCallState.value == state) return
        _sdkCallState.value = state
        listeners.forEach { it.onCallStateChanged(state.status) }
    }
}

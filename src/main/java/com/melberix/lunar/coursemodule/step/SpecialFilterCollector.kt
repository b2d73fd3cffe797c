package com.melberix.lunar.coursemodule.step

import kotlinx.coroutines.flow.FlowCollector

/**
 * 只转发 second 为 true 的 Pair
 */
class SpecialFilterCollector<T>(
    private val unsafeFlow: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Every value must be a Pair whose second is a Boolean, or the casts throw
        // ClassCastException.
        if ((value as Pair<*, *>).second as Boolean) {
            unsafeFlow.emit(value)
        }
    }
}

package com.melberix.lunar.coursemodule.step

import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 Pair 映射为其 first 后转发
 */
class SpecialMapCollector<T>(
    private val unsafeFlow: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A non-Pair value throws ClassCastException, and a null first is still forwarded.
        val first = (value as Pair<*, *>).first
        unsafeFlow.emit(first)
    }
}

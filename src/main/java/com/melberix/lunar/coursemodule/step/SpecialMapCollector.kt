/*
 * Forwards only each pair's first value downstream, discarding the boolean, through an unchecked
 * cast that lets null pass.
 */
package com.melberix.lunar.coursemodule.step

import kotlinx.coroutines.flow.FlowCollector

/**
 * 将 Pair 映射为其 first 后转发
 */
class SpecialMapCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<Pair<T?, Boolean>> {
    override suspend fun emit(value: Pair<T?, Boolean>) {
        @Suppress("UNCHECKED_CAST")
        collector.emit(value.first as T)
    }
}

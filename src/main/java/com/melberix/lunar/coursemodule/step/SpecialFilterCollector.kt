/*
 * Forwards a pair to the wrapped collector only when its boolean is true; pairs flagged false are
 * dropped silently.
 */
package com.melberix.lunar.coursemodule.step

import kotlinx.coroutines.flow.FlowCollector

/**
 * 只转发 second 为 true 的 Pair
 */
class SpecialFilterCollector<T>(private val collector: FlowCollector<Pair<T?, Boolean>>) : FlowCollector<Pair<T?, Boolean>> {
    override suspend fun emit(value: Pair<T?, Boolean>) {
        if (value.second) {
            collector.emit(value)
        }
    }
}

package com.melberix.lunar.coursemodule.step

import kotlinx.coroutines.flow.FlowCollector

class SpecialMapCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<Pair<T?, Boolean>> {

    /**
     * Unwraps the first value and drops the flag; nothing is filtered here.
     */
    override suspend fun emit(value: Pair<T?, Boolean>) {
        @Suppress("UNCHECKED_CAST")
        collector.emit(value.first as T)
    }
}

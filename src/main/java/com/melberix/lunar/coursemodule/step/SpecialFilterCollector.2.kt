package com.melberix.lunar.coursemodule.step

import kotlinx.coroutines.flow.FlowCollector

class SpecialFilterCollector<T>(private val collector: FlowCollector<Pair<T?, Boolean>>) : FlowCollector<Pair<T?, Boolean>> {

    /**
     * Forwards only pairs whose flag is true and silently drops the rest.
     */
    override suspend fun emit(value: Pair<T?, Boolean>) {
        if (value.second) {
            collector.emit(value)
        }
    }
}

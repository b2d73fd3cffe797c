/*
 * Cold flow that yields only the source's true values, and each collect starts a new collection of
 * the source.
 */
package com.melberix.lunar.sdk.screenrecorder

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialFilterFlow(
        private val source: Flow<Boolean>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(SpecialFilterCollector(collector))
    }
}

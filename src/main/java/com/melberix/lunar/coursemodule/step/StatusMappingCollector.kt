/*
 * Receives status-and-payload pairs and passes only each pair's status on to the wrapped
 * collector, dropping the payload.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.callmodule.constant.VCStatus
import kotlinx.coroutines.flow.FlowCollector

class StatusMappingCollector(private val downstream: FlowCollector<VCStatus>) : FlowCollector<Pair<VCStatus, Any?>> {
    override suspend fun emit(value: Pair<VCStatus, Any?>) {
        downstream.emit(value.first)
    }
}

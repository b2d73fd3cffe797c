/*
 * Exposes a flow of status-and-payload pairs as a flow of statuses alone.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.callmodule.constant.VCStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StatusMappingFlow(private val upstream: Flow<Pair<VCStatus, Any?>>) : Flow<VCStatus> {
    override suspend fun collect(collector: FlowCollector<VCStatus>) {
        // Each collect call collects the upstream again, wrapping the caller's collector so that
        // only statuses reach it.
        upstream.collect(StatusMappingCollector(collector))
    }
}

/*
 * Emits in the caller's coroutine, so downstream suspension and exceptions pass straight back to
 * the source.
 */
package com.melberix.lunar.sdk.screenrecorder

import kotlinx.coroutines.flow.FlowCollector

// 只向下游发送为 true 的值
internal class SpecialFilterCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            downstream.emit(value)
        }
    }
}

/*
 * Collects notification data in a child coroutine, then collects availability in the caller, so
 * this suspends until the availability flow ends.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.taltaria.jdcrble.JdcrBleHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.collectBleState(
    helper: JdcrBleHelper,
    bluetooth: CTJsObBluetooth
) {
    launch {
        helper.notificationDataFlow.collect(NotificationDataCollector(bluetooth))
    }
    helper.availableStateFlow.collect(AvailableStateCollector(bluetooth))
}

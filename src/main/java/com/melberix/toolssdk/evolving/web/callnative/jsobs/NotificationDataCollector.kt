/*
 * Forwards each Bluetooth notification to the front end, turning the service and characteristic
 * UUIDs into strings and the payload bytes into hex.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.model.dsbridge.NotificationReturnData
import com.melberix.toolssdk.utils.HexString
import com.taltaria.jdcrble.core.communicator.NotificationData

import kotlinx.coroutines.flow.FlowCollector

internal class NotificationDataCollector(
    private val bluetooth: CTJsObBluetooth
) : FlowCollector<NotificationData> {

    override suspend fun emit(value: NotificationData) {
        // A null payload ends emit without notifying anyone, so the front end only receives
        // notifications that carry bytes.
        val bytes = value.value ?: return
        bluetooth.notification(
            NotificationReturnData(
                Address = value.address,
                ServiceId = value.serviceUuid.toString(),
                CharId = value.characterUuid.toString(),
                Value = HexString.bytesToHex(bytes)
            )
        )
    }
}

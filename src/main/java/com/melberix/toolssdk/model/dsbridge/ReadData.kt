/*
 * Identifies one characteristic to read; toJdcr maps it to JdcrBleCommunicatorAction.Read,
 * converting the service and characteristic ids with toUUID.
 */
package com.melberix.toolssdk.model.dsbridge

import com.taltaria.jdcrble.core.communicator.JdcrBleCommunicatorAction

data class ReadData(val peripheralId: String, val serviceId: String?, val characteristicId: String?) {
    fun toJdcr() = JdcrBleCommunicatorAction.Read(peripheralId, serviceId.toUUID(), characteristicId.toUUID())
}

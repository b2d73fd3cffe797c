/*
 * Describes a write to a peripheral characteristic and converts it into the library's write
 * action, decoding the hex message into bytes.
 */
package com.melberix.toolssdk.model.dsbridge

import com.melberix.toolssdk.utils.HexString
import com.taltaria.jdcrble.core.communicator.JdcrBleCommunicatorAction

data class WriteData(
    val peripheralId: String,
    val serviceId: String?,
    val characteristicId: String?,
    val message: String?,
    val withResponse: Boolean
) {
    fun toJdcr(): JdcrBleCommunicatorAction.Write {
        return JdcrBleCommunicatorAction.Write(
            peripheralId.orEmpty(),
            serviceId.toUUID(),
            characteristicId.toUUID(),
            HexString.hexToBytes(this@WriteData.message.orEmpty()),
            if (withResponse) 2 else 1
        )
    }
}

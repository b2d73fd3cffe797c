/*
 * Describes a characteristic notification on one peripheral; toJdcr builds a
 * JdcrBleCommunicatorAction.Notification from the ids and enable flag, while type and throttle are
 * not passed on.
 */
package com.melberix.toolssdk.model.dsbridge

import com.taltaria.jdcrble.core.communicator.JdcrBleCommunicatorAction

data class NotificationsData(
    val peripheralId: String,
    val serviceId: String?,
    val characteristicId: String?,
    val enable: Boolean?,
    val type: String?,
    val throttle: Long
) {
    /** enable 为 null 时视为开启 */
    fun toJdcr() = JdcrBleCommunicatorAction.Notification(peripheralId, serviceId.toUUID(), characteristicId.toUUID(), enable ?: true)
}

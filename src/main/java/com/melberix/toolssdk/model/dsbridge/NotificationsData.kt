package com.melberix.toolssdk.model.dsbridge

data class NotificationsData(
    val peripheralId: String,
    val serviceId: String?,
    val characteristicId: String?,
    val enable: Boolean?,
    val type: String?,
    val throttle: Long
)

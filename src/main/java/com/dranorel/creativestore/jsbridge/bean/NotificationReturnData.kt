/*
 * Notification payload with non-null, private peripheral, service and characteristic IDs plus the
 * message.
 */
package com.dranorel.creativestore.jsbridge.bean

data class NotificationReturnData(
    private val peripheralId: String,
    private val serviceId: String,
    private val characteristicId: String,
    private val message: String
)

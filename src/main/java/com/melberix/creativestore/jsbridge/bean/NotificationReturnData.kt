/*
 * Holds peripheral, service and characteristic ids with a message, all private.
 */
package com.melberix.creativestore.jsbridge.bean

data class NotificationReturnData(
    private val peripheralId: String,
    private val serviceId: String,
    private val characteristicId: String,
    private val message: String
)

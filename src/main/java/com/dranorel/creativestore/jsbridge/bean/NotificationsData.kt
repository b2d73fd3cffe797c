/*
 * Request to switch notifications for a characteristic; the IDs default to null and enable to
 * false.
 */
package com.dranorel.creativestore.jsbridge.bean

data class NotificationsData(
    val peripheralId: String? = null,
    val serviceId: String? = null,
    val characteristicId: String? = null,
    private val enable: Boolean = false
)

/*
 * Nullable ids and type, plus a private enable flag that defaults to false.
 */
package com.melberix.creativestore.jsbridge.bean

data class NotificationsData(
    val peripheralId: String? = null,
    val serviceId: String? = null,
    val characteristicId: String? = null,
    private val enable: Boolean = false,
    val type: String? = null
)

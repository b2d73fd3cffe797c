/*
 * Nullable ids and message, plus a withResponse flag that defaults to false.
 */
package com.melberix.creativestore.jsbridge.bean

data class WriteData(
    val peripheralId: String? = null,
    private val serviceId: String? = null,
    val characteristicId: String? = null,
    val message: String? = null,
    val withResponse: Boolean = false
)

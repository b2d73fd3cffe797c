/*
 * Write request carrying a message for a characteristic; every field is optional, and withResponse
 * defaults to false.
 */
package com.dranorel.creativestore.jsbridge.bean

data class WriteData(
    val peripheralId: String? = null,
    private val serviceId: String? = null,
    val characteristicId: String? = null,
    val message: String? = null,
    private val withResponse: Boolean = false
)

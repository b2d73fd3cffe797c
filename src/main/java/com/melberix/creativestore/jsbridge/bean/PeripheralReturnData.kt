/*
 * Holds a peripheral id, signal strength and local name, all private.
 */
package com.melberix.creativestore.jsbridge.bean

data class PeripheralReturnData(
    private val peripheralId: String,
    private val rssi: Int,
    private val localName: String
)

/*
 * Describes one found peripheral by ID, rssi as an Int, and local name.
 */
package com.dranorel.creativestore.jsbridge.bean

data class PeripheralReturnData(private val peripheralId: String, private val rssi: Int, private val localName: String)

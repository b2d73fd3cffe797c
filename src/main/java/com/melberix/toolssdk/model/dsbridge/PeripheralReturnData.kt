/*
 * A nullable peripheral id and name with an integer rssi value.
 */
package com.melberix.toolssdk.model.dsbridge

data class PeripheralReturnData(val peripheralId: String?, val rssi: Int, val name: String?)

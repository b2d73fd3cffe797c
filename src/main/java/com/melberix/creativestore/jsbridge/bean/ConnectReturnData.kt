/*
 * Holds service id strings; data-class equality compares the array by reference.
 */
package com.melberix.creativestore.jsbridge.bean

data class ConnectReturnData(private val seriviceIds: Array<String>)

/*
 * Reply listing service IDs in a private array; data-class equality compares arrays by reference.
 */
package com.dranorel.creativestore.jsbridge.bean

data class ConnectReturnData(private val seriviceIds: Array<String>)

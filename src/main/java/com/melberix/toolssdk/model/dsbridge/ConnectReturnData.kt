/*
 * Holds a nullable array of service id strings and nothing else.
 */
package com.melberix.toolssdk.model.dsbridge

data class ConnectReturnData(val serviceIds: Array<String>?)

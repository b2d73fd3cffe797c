/*
 * Wraps a nullable array of nullable service ID strings.
 */
package com.melberix.toolssdk.model.dsbridge

data class ConnectReturnData2(
    val seriviceIds: Array<String?>?
)

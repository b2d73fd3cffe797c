/*
 * Wraps a single integer state code.
 */
package com.melberix.toolssdk.model.dsbridge

data class StateReturnData(val state: Int)

/*
 * Wraps one integer state value for the JS bridge.
 */
package com.melberix.creativestore.jsbridge.bean

data class StateReturnData(val state: Int)

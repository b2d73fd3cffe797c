/*
 * Wraps one non-null event name string.
 */
package com.melberix.toolssdk.model.dsbridge

data class NativeEvent(val event: String)

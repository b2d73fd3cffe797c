/*
 * Generic envelope pairing a method name with a nullable body of type T.
 */
package com.melberix.toolssdk.model.dsbridge

data class MessageOptions<T>(val method: String, val body: T?)

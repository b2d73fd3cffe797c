/*
 * A named event whose nullable value carries a success flag, status code and message.
 */
package com.melberix.toolssdk.model.dsbridge

data class InternalEvent(val name: String?, val value: Value?) {
    data class Value(val isSuccess: Boolean?, val status: Int?, val message: String?)
}

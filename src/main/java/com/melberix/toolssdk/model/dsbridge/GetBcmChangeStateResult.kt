/*
 * Pairs a nullable changed flag with a nullable message string.
 */
package com.melberix.toolssdk.model.dsbridge

data class GetBcmChangeStateResult(val changed: Boolean?, val message: String?)

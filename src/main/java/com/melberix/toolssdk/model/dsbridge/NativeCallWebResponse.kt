/*
 * Wraps a single nullable Boolean success flag and nothing more.
 */
package com.melberix.toolssdk.model.dsbridge

data class NativeCallWebResponse(val success: Boolean?)

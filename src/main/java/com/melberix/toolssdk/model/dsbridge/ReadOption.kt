/*
 * Wraps one nullable url string for a read request.
 */
package com.melberix.toolssdk.model.dsbridge

data class ReadOption(val url: String?)

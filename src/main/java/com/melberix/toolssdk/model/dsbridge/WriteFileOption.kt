/*
 * A nullable url and the nullable data string to write there.
 */
package com.melberix.toolssdk.model.dsbridge

data class WriteFileOption(val url: String?, val data: String?)

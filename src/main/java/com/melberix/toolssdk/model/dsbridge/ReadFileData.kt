/*
 * Wraps a single nullable data string read from a file.
 */
package com.melberix.toolssdk.model.dsbridge

data class ReadFileData(val data: String?)

/*
 * Wraps the nullable url whose existence is to be checked.
 */
package com.melberix.toolssdk.model.dsbridge

data class FileExistsOption(val url: String?)

/*
 * Wraps the nullable url of a file or directory to read.
 */
package com.melberix.toolssdk.model.dsbridge

data class ReadFilesOrDirectoryOption(val url: String?)

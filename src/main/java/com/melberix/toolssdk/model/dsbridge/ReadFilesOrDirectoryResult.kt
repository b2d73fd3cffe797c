/*
 * Holds a nullable list of strings, one for each file found.
 */
package com.melberix.toolssdk.model.dsbridge

data class ReadFilesOrDirectoryResult(val files: List<String>?)

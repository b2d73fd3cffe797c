/*
 * A required file url together with its integer width and height.
 */
package com.melberix.toolssdk.model.dsbridge

data class FileData(val url: String, val width: Int, val height: Int)

/*
 * Wraps one non-null file url string to load.
 */
package com.melberix.toolssdk.model.dsbridge

data class LoadFileOption(val fileUrl: String)

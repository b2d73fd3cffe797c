/*
 * Wraps one non-null storage directory url string.
 */
package com.melberix.toolssdk.model.dsbridge

data class StorageDirData(val url: String)

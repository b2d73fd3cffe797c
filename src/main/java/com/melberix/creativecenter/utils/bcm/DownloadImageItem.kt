/*
 * Holds one image's remote url, its local path once known, and an optional asset texture name.
 */
package com.melberix.creativecenter.utils.bcm

data class DownloadImageItem(var url: String?, var filePath: String?, val texture: String?)

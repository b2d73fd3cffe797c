/*
 * Looks up a MIME type from the extension at the end of a url.
 */
package com.melberix.toolssdk.utils

import android.webkit.MimeTypeMap

object MimeTypeMapUtils {
    fun getMimeTypeFromUrl(url: String?): String? {
        // Example: files/Song.MP3 gives MP3, which is lowercased to mp3 and maps to audio/mpeg.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url ?: return null)
        // Urls that are unknown or cannot be parsed give an empty extension, so the result is
        // null.
        if (extension.isNullOrEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
    }
}

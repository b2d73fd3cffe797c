/*
 * Copies the content behind a content Uri into a new file in the app cache directory and returns
 * that file, or null on failure. The file extension comes from the MIME type that the content
 * resolver reports.
 */
package com.melberix.lunar.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

object MediaPickerHelper {
    fun copyUriToCacheFile(context: Context, uri: Uri, prefix: String): File? {
        val extension = resolveExtension(context, uri)
        // The name is the prefix, an underscore, the current epoch millis and the extension, e.g.
        // prefix "img" with a PNG gives "img_<millis>.png".
        val targetFile = File(context.cacheDir, "${prefix}_${System.currentTimeMillis()}$extension")
        return runCatching {
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(targetFile).use { output ->
                    input.copyTo(output)
                }
            } ?: return null
            targetFile
        }.getOrNull()
    }

    fun resolveExtension(context: Context, uri: Uri): String {
        val mimeType = context.contentResolver.getType(uri)?.lowercase(Locale.US)
        // Any other video type also maps to ".mp4", e.g. "video/quicktime". A missing or unknown
        // type falls back to ".jpg".
        return when {
            mimeType == "image/png" -> ".png"
            mimeType == "image/webp" -> ".webp"
            mimeType == "video/mp4" -> ".mp4"
            mimeType?.startsWith("video/") == true -> ".mp4"
            else -> ".jpg"
        }
    }
}

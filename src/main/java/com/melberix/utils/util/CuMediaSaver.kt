package com.melberix.utils.util

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.melberix.lunar.hook.PrivacyProxyResolver
import java.io.File

object CuMediaSaver {
    const val TAG = "MediaSaver"

    interface MediaSaveCallback {
        /**
         * Called when the media file has been successfully saved to the media library.
         *
         * @param uri The [Uri] of the saved media file can be used to open or share the file.
         */
        fun onSuccess(uri: Uri)

        /**
         * Called when an error occurs during the saving process.
         *
         * @param errorMsg A string message describing the cause of the failure.
         */
        fun onFailure(errorMsg: String)

    }

    /**
     * A utility function to save a video or audio file to the MediaStore.
     *
     * This function automatically determines the file type (video/audio) based on its extension,
     * chooses the correct public directory (Movies or Music), and handles the necessary
     * storage operations in a background thread.
     *
     * @param context The application context.
     * @param file The temporary media file to be saved (e.g., a .mp4 or .mp3 file).
     * @param callback A [MediaSaveCallback] to receive the result of the save operation.
     */
    fun saveMedia(context: Context, file: File, callback: MediaSaveCallback) {
        // An unknown MIME type fails here, before any file or media row is created.
        val mimeType = getMimeType(file)
        if (mimeType == null) {
            callback.onFailure("无法识别文件 MIME 类型,请确认文件是否为音频或视频文件")
            return
        }

        // A type that is neither video nor audio passes this point and is rejected inside each
        // version branch below.
        val isVideo = mimeType.startsWith("video")
        val isAudio = mimeType.startsWith("audio")

        // Get the file extension (e.g., "mp4", "mp3")
        val extension = file.extension.lowercase()

        // --- Determine the file name prefix from the media type ---
        val filenamePrefixMediaType = if (isVideo) "video" else "audio"

        // Generate a unique file name with a timestamp
        val fileName = generateTimestampFileName(extension ,filenamePrefixMediaType)
        val resolver = context.contentResolver

        // Create a ContentValues object to hold the file's metadata
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName) // Saved file name
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)     // MIME type
            // MediaStore date columns hold seconds, hence the division by 1000.
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000) // Add date
            put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000) // Modify date
        }

        try {
            var uri: Uri? = null

            // From Q on, RELATIVE_PATH places the entry under Movies or Music in a fixed
            // sub-folder, and no direct file path is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                val path = when {
                    isVideo -> Environment.DIRECTORY_MOVIES + File.separator + "melberix"
                    isAudio -> Environment.DIRECTORY_MUSIC + File.separator + "melberix"
                    else -> {
                        callback.onFailure("不支持的媒体类型")
                        return
                    }
                }

                // Path to save the file in MediaStore
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, path)

                // Determine the MediaStore content URI based on the media type
                val contentUri = when {
                    isVideo -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    isAudio -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI // 默认 fallback
                }

                uri = PrivacyProxyResolver.Proxy.insert(
                    resolver,
                    contentUri,
                    contentValues
                )
            } else {
                // For Android 9 (P) and below

                val dir = when {
                    isVideo -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                    isAudio -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                    else -> {
                        callback.onFailure("不支持的媒体类型")
                        return
                    }
                }

                // Before Q, the file is copied straight into the public folder, replacing a
                // same-named file, and DATA points the row at that copy.
                val melberixDir = File(dir,"melberix")
                if (!melberixDir.exists()) {
                    melberixDir.mkdirs()
                }

                val destFile = File(melberixDir, fileName)
                file.copyTo(destFile, overwrite = true)

                contentValues.put(MediaStore.MediaColumns.DATA, destFile.absolutePath)

                val contentUri = when {
                    isVideo -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    isAudio -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI // 默认
                }

                // The scan runs asynchronously, and with a null callback its result is never
                // observed.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(destFile.absolutePath),
                    arrayOf(mimeType),
                    null
                )

                // The stream copy below then writes the same content into this new entry as well.
                uri = PrivacyProxyResolver.Proxy.insert(
                    resolver,
                    contentUri,
                    contentValues
                )
            }


            // This failure is reported on the caller's thread, while later results arrive on the
            // UI thread.
            if (uri == null) {
                callback.onFailure("无法写入媒体库，返回的 Uri 为 null")
                return
            }

            val finalUri = uri

            // The copy runs later on the IO pool, so the source file must still exist after
            // saveMedia returns.
            CuThreadUtils.getIoPool().execute {
                try {
                    // Use the contentResolver to open an OutputStream for the new media entry
                    resolver.openOutputStream(finalUri)?.use { out ->
                        // Read the source file and write its contents to the OutputStream
                        file.inputStream().use { inStream ->
                            inStream.copyTo(out)
                        }
                    }

                    // Return the URI of the saved file on the main thread
                    CuThreadUtils.runOnUiThread {
                        callback.onSuccess(finalUri)
                    }
                } catch (e: Exception) {
                    // Remove the media entry that was inserted for this copy
                    runCatching { resolver.delete(finalUri, null, null) }
                    // Switch to main thread to report failure
                    CuThreadUtils.runOnUiThread {
                        callback.onFailure("保存失败，异常：${e.message}")
                    }
                }
            }


        } catch (e: Exception) {
            // Failures before the background copy, such as the insert or the pre-Q file copy, are
            // reported synchronously.
            callback.onFailure("保存失败，异常：${e.message}")
        }
    }




    private fun getMimeType(file: File): String? {
        val ext = file.extension.lowercase()
        // MimeTypeMap is tried first, and the table below is used only for extensions it does not
        // know. Any other unknown extension returns null.
        var mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        if (mime == null) {
            // Fallback for audio/video common formats if MimeTypeMap fails
            when (ext) {
                "mp3" -> return "audio/mpeg"
                "aac" -> return "audio/aac"
                "wav" -> return "audio/wav"
                "amr" -> return "audio/amr"
                "flac" -> return "audio/flac"
                "ogg" -> return "audio/ogg"
                "mp4" -> return "video/mp4"
                "mkv" -> return "video/x-matroska"
                "mov" -> return "video/quicktime"
                "webm" -> return "video/webm"
                "3gp" -> return "video/3gpp"
            }
        }
        return mime
    }

    /**
     * saveMedia always passes a prefix, so the "media" default is not used there.
     */
    private fun generateTimestampFileName(ext: String ,prefixMediaType: String = "media"): String {
        val timestamp = System.currentTimeMillis()
        return "${prefixMediaType}_$timestamp.$ext"
    }

}

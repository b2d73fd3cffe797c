/*
 * Saves bitmaps and raw bytes to shared storage and returns a Uri for the result, or null on
 * failure. Before Android Q each save needs write permission and builds a file in a public
 * directory through createFile. From Q on it inserts a MediaStore row through getImageUri or
 * getFileUri. In both cases it writes through the content resolver's output stream and closes the
 * streams in finally blocks that swallow close errors. deleteUri removes an item either by content
 * Uri or by its resolved file path.
 */
package com.prinetia.xzz.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import com.melberix.lunar.hook.PrivacyProxyResolver
import com.melberix.utils.util.CuUriUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream

object FileHelper {

    private val TAG = FileHelper::class.java.name

    /**
     * Compresses the bitmap as JPEG into a new Pictures entry and returns its Uri only if compress
     * reports success; a null bitmap counts as failure. The default name is the current time in
     * milliseconds followed by .jpg.
     */
    fun saveImage(
        context: Context,
        bitmap: Bitmap?, fileName: String = System.currentTimeMillis().toString() + ".jpg",
        quality: Int = 90
    ): Uri? {
        var imageOutStream: OutputStream? = null
        var imageUri: Uri? = null
        var saved = false
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !isGrantedWrite(context)) {
                Log.e(TAG, "Write permission is required to save the image")
                return null
            }
            imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getImageUri(context, fileName)
            } else {
                val imagesDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val imageFile = File(imagesDir.path + File.separator + fileName)
                // createFile deletes any existing file of that name before creating it; its
                // Boolean result is not checked here.
                createFile(imageFile)
                Uri.fromFile(imageFile)
            }
            imageOutStream = imageUri?.let { context.contentResolver.openOutputStream(it) }
            val isSuccess = bitmap?.compress(Bitmap.CompressFormat.JPEG, quality, imageOutStream)
            imageOutStream?.flush()
            // saved is set before the return, so the finally block, which still runs, keeps the
            // entry; only a false or null compress result leads to cleanup.
            saved = isSuccess == true
            return if (saved) imageUri else null

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                imageOutStream?.close()
            } catch (e: Throwable) {
            }
            // On Q and later a failed save deletes the row inserted by getImageUri, so no empty
            // entry is left; before Q the created file stays.
            if (!saved && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imageUri?.let { deleteUri(context, it) }
            }
        }
        return null
    }


    /**
     * Returns the target Uri even when data is null, which leaves an empty entry, and never
     * deletes the entry on failure. On Q and later it uses getImageUri, so the bytes land under
     * Pictures typed image/jpeg; older versions write to public Downloads.
     */
    fun saveImage(context: Context, data: ByteArray?, fileName: String): Uri? {
        var localInputStream: InputStream? = null
        var imageOutStream: OutputStream? = null
        var imageUri: Uri? = null
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !isGrantedWrite(context)) {
                Log.e(TAG, "Write permission is required to save the file")
                return null
            }
            imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getImageUri(context, fileName)
            } else {
                val imagesDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val imageFile = File(imagesDir.path + File.separator + fileName)
                createFile(imageFile)
                Uri.fromFile(imageFile)
            }
            imageOutStream = imageUri?.let { context.contentResolver.openOutputStream(it) }
            if (data != null) {
                // Arrays over 1024 bytes are copied through a 1024-byte buffer: for 2500 bytes the
                // loop writes 1024, 1024 and 452 bytes, then read returns -1. Smaller arrays go
                // out in a single write.
                if (data.size > 1024) {
                    localInputStream = ByteArrayInputStream(data)
                    val buffer = ByteArray(1024)
                    var count = 0
                    while (localInputStream.read(buffer).also { count = it } != -1) {
                        imageOutStream?.write(buffer, 0, count)
                    }
                } else {
                    imageOutStream?.write(data)
                }
                imageOutStream?.flush()
            }
            return imageUri
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                localInputStream?.close()
            } catch (e: Throwable) {
            }
            try {
                imageOutStream?.close()
            } catch (e: Throwable) {
            }
        }
        return null
    }

    /**
     * Inserts an image row named fileName under the Pictures relative path and returns the Uri
     * from PrivacyProxyResolver.Proxy.insert. It uses the external collection when external
     * storage is mounted and the internal one otherwise; callers reach it only on Q and later.
     */
    fun getImageUri(context: Context, fileName: String): Uri? {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        val uri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.INTERNAL_CONTENT_URI
        }
        return PrivacyProxyResolver.Proxy.insert(
            context.contentResolver, uri,
            contentValues
        )
    }

    /**
     * Works like getImageUri, but the row is text/plain under Downloads in the
     * MediaStore.Downloads collections.
     */
    fun getFileUri(context: Context, fileName: String): Uri? {

        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        contentValues.put(
            MediaStore.MediaColumns.RELATIVE_PATH,
            Environment.DIRECTORY_DOWNLOADS
        )
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
        val uri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            MediaStore.Downloads.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Downloads.INTERNAL_CONTENT_URI
        }
        return PrivacyProxyResolver.Proxy.insert(
            context.contentResolver, uri,
            contentValues
        )
    }

    /**
     * Counterpart of the byte saveImage that targets Downloads on every version, with the same
     * 1024-byte chunking. A failure after the row is inserted leaves that row and returns null.
     */
    fun saveFile(context: Context, fileName: String, data: ByteArray): Uri? {
        var localInputStream: InputStream? = null
        var imageOutStream: OutputStream? = null
        var fileUri: Uri? = null
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !isGrantedWrite(context)) {
                Log.e(TAG, "Write permission is required to save the file")
                return null
            }
            fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getFileUri(context, fileName)
            } else {
                val imagesDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val imageFile = File(imagesDir.path + File.separator + fileName)
                createFile(imageFile)
                Uri.fromFile(imageFile)
            }
            imageOutStream = fileUri?.let { context.contentResolver.openOutputStream(it) }
            if (data.size > 1024) {
                localInputStream = ByteArrayInputStream(data)
                val buffer = ByteArray(1024)
                var count = 0
                while (localInputStream.read(buffer).also { count = it } != -1) {
                    imageOutStream?.write(buffer, 0, count)
                }
            } else {
                imageOutStream?.write(data)
            }
            imageOutStream?.flush()
            return fileUri

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                localInputStream?.close()
            } catch (e: Throwable) {
            }
            try {
                imageOutStream?.close()
            } catch (e: Throwable) {
            }
        }
        return null
    }

    /**
     * Returns true when the path already is a directory or mkdirs creates it. An existing
     * non-directory at that path, or a null argument, gives false.
     */
    private fun createDir(dirPath: File?): Boolean {
        return dirPath?.let {
            if (dirPath.exists()) {
                dirPath.isDirectory
            } else dirPath.mkdirs()
        }
            ?: false
    }

    /**
     * Deletes an existing file first, so each save starts from an empty file. Returns false if
     * that delete fails, there is no parent, the parent can't be made a directory, or
     * createNewFile fails or throws.
     */
    private fun createFile(file: File?): Boolean {
        if (file == null) return false
        if (file.exists())
            if (!file.delete())
                return false
        val dirPath = file.parentFile ?: return false
        if (createDir(dirPath)) {
            try {
                return file.createNewFile()
            } catch (e: Exception) {
            }
        }
        return false
    }

    /**
     * Below Android M permissions are granted at install time, so no runtime check is made.
     */
    private fun isGrantedWrite(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }


    @JvmStatic
    fun getUriRealPath(
        context: Context,
        uri: Uri
    ): String? {
        return CuUriUtils.uri2File(uri).path
    }

    fun deleteUri(context: Context, uri: Uri) {
        try {
            if (uri.toString().startsWith("content://")) {
                context.contentResolver.delete(uri, null, null)
            } else {
                getUriRealPath(context, uri)?.let {
                    val file = File(it)
                    if (file.exists() && file.isFile) {
                        file.delete()
                    }
                }
            }
        } catch (e: Throwable) {
            Log.e(TAG, "Delete file failed");
        }
    }

}

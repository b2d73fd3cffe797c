/*
 * Turns a Base64 string into a Bitmap and inserts it into the shared image collection as a JPEG,
 * returning whether it was written. saveImage checks and decodes the input, then hands the Bitmap
 * to saveBitmapToGallery. That method builds a MediaStore row and writes the compressed bytes
 * through the resolver. Its finally block then deletes the row on failure, or clears the pending
 * flag on Android Q and later. Each step logs through ExtLog.
 */
package com.melberix.toolssdk.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Base64ToGallerySaver {

    /**
     * 将Base64编码的图片保存到相册
     * @param base64Image Base64编码的图片数据
     * @param context 应用上下文
     * @return 返回是否保存成功
     */
    fun saveImage(base64Image: String, context: Context, saveName: String? = null): Boolean {
        // An empty string returns false before decoding. Malformed Base64 makes Base64.decode
        // throw IllegalArgumentException, which is not caught here.
        if (base64Image.isEmpty()) {
            ExtLog.dAIKidsDownloadBase64("Base64 image string is empty.")
            return false
        }

        // 解码Base64
        val decodedBytes = Base64.decode(base64Image, Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not a decodable image, and that is
        // reported as false.
        val decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        return if (decodedBitmap != null) {
            saveBitmapToGallery(decodedBitmap, context, saveName)
        } else {
            ExtLog.dAIKidsDownloadBase64("Failed to decode Base64 string to Bitmap.")
            false
        }
    }

    /**
     * 将Bitmap保存到相册
     * @param bitmap 图片的Bitmap对象
     * @param context 应用上下文
     * @return 返回是否保存成功
     */
    private fun saveBitmapToGallery(bitmap: Bitmap, context: Context, saveName: String?): Boolean {
        val resolver: ContentResolver = context.contentResolver
        val contentValues = ContentValues()
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // Without saveName, the name is IMG_ followed by the local time as yyyyMMdd_HHmmss.
        val fileName = saveName ?: "IMG_$timeStamp"
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")

        // From Q on, the row goes into Pictures by relative path and stays pending until the
        // finally block clears IS_PENDING. Earlier versions instead give an absolute file path in
        // a folder named after the app label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ExtLog.dAIKidsDownloadBase64("put数据")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
        } else {
            ExtLog.dAIKidsDownloadBase64("创建file")
            val directory = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(context.applicationInfo.labelRes)
            )
            if (!directory.exists()) {
                directory.mkdirs()
            }

            // Only this branch appends .jpg to the name.
            val imagePath = File(directory, "$fileName.jpg").absolutePath
            contentValues.put(MediaStore.MediaColumns.DATA, imagePath)
        }
        // These are declared outside try so the finally block can close the stream and either roll
        // back or publish the row.
        var uri: Uri? = null
        var outputStream: OutputStream? = null
        var saved = false
        return try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri == null) {
                ExtLog.dAIKidsDownloadBase64("Failed to insert media store entry.")
                false
            } else {
                ExtLog.dAIKidsDownloadBase64("uri:$uri")
                outputStream = resolver.openOutputStream(uri)
                if (outputStream != null) {
                    // JPEG quality is 90. compress returns false if writing fails, which leaves
                    // saved false.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                    saved
                } else {
                    ExtLog.dAIKidsDownloadBase64("Failed to open output stream.")
                    false
                }
            }
        } catch (e: IOException) {
            ExtLog.dAIKidsDownloadBase64("IOException while saving image: ${e.message}")
            false
        } finally {
            outputStream?.close()
            ExtLog.dAIKidsDownloadBase64("关闭输出流")
            // saved stays false for a null uri, a null stream, a failed compress or an
            // IOException, and any inserted row is then deleted.
            if (!saved) {
                uri?.let { resolver.delete(it, null, null) }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Cleared first so the update changes only IS_PENDING.
                contentValues.clear()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                uri?.let {
                    resolver.update(it, contentValues, null, null)
                }
            }
        }.also {
            ExtLog.dAIKidsDownloadBase64("是否成功:$it")
        }
    }
}

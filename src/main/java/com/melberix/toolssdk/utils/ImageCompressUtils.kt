/*
 * Shrinks a Bitmap and encodes it as a base64 data URI in the configured format. compressBitmap
 * runs the steps in a fixed order. First scaleBitmap fits the image inside maxWidth×maxHeight
 * without enlarging it. Then compressQuality re-encodes in steps of 10 to find a quality whose
 * output fits maxFileSize. Finally bitmapToBase64 encodes once more at that quality. Any exception
 * along the way is caught and returned as a failed CompressResult instead of being thrown.
 */
package com.melberix.toolssdk.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64

import java.io.ByteArrayOutputStream
import kotlin.math.min

/**
 * 图片压缩工具类
 * - 实现分步缩放：优先缩放尺寸 -> 再压缩质量直到小于maxFileSize 或达到最小质量
 */
object ImageCompressUtils {

    /**
     * These are the limits for one compression run. quality goes straight to Bitmap.compress, and
     * maxFileSize is compared against encoded bytes, not against the base64 text.
     */
    data class CompressConfig(
        val maxWidth: Int = 1920,
        val maxHeight: Int = 1080,
        val quality: Int = 80, // 0-100
        val maxFileSize: Int = 1024 * 1024, // 默认1MB
        val keepAspectRatio: Boolean = true,
        val format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    )

    data class CompressResult(
        val success: Boolean,
        val bitmap: Bitmap? = null,
        val base64: String? = null,
        val fileSize: Int = 0,
        val originalSize: Int = 0,
        val errorMessage: String? = null
    )

    /**
     * 压缩Bitmap，返回压缩后的Base64或Bitmap
     */
    fun compressBitmap(bitmap: Bitmap, config: CompressConfig): CompressResult {
        return try {
            ExtLog.dCamera("开始压缩图片，原始尺寸: ${bitmap.width}x${bitmap.height}")

            var current = bitmap
            // 1. 如果超出目标尺寸，则缩放
            current = scaleBitmap(current, config)

            // 2. 压缩质量以达到目标文件大小
            val quality = compressQuality(current, config)

            // This is a third encoding at the quality found above. The chosen value is passed
            // through a copied config, so the caller's config object stays unchanged.
            val base64 = bitmapToBase64(current, config.copy(quality = quality))
            // The string length includes the data-URI prefix and the line breaks that
            // Base64.DEFAULT inserts, so a 4000-character string is reported as 3000 bytes.
            val fileSize = base64.length * 3 / 4 // 粗略估算字节数

            ExtLog.dCamera("压缩完成，最终尺寸: ${current.width}x${current.height}, 文件大小: ${fileSize}字节")

            // originalSize is the pixel count times 4, for example 48,000,000 for 4000x3000. It is
            // not the size of any encoded file.
            CompressResult(
                success = true,
                bitmap = current,
                base64 = base64,
                fileSize = fileSize,
                originalSize = bitmap.width * bitmap.height * 4
            )
        } catch (e: Exception) {
            ExtLog.dCamera("压缩图片失败: ${e.message}")
            CompressResult(success = false, errorMessage = "压缩图片失败: ${e.message}")
        }
    }

    private fun scaleBitmap(source: Bitmap, config: CompressConfig): Bitmap {
        val width = source.width
        val height = source.height
        val targetRatio = config.maxWidth.toFloat() / config.maxHeight.toFloat()
        val sourceRatio = width.toFloat() / height.toFloat()

        ExtLog.dCamera("原始图片比例: $sourceRatio, 目标比例: $targetRatio")

        // 如果图片小于最大尺寸则不缩放
        val scale = min(
            config.maxWidth.toFloat() / width.toFloat(),
            min(config.maxHeight.toFloat() / height.toFloat(), 1.0f)
        )

        // scale is the smallest of the width ratio, the height ratio and 1. For example, 4000x3000
        // into 1920x1080 gives min(0.48, 0.36, 1) = 0.36, so the output is 1440x1080. When both
        // sides already fit, scale is 1 and the same source object is returned, not a copy.
        if (scale >= 1.0f) return source

        ExtLog.dCamera("尺寸压缩: ${width}x${height} -> ${(width * scale).toInt()}x${(height * scale).toInt()}")

        val matrix = Matrix()
        matrix.postScale(scale, scale)
        // The output size comes from the matrix, not from the full-size width and height passed
        // here. The true flag turns on filtering while scaling.
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true)
    }

    /**
     * Quality is lowered only while the encoded size is above maxFileSize, and the chosen quality
     * is logged at the end and returned.
     */
    private fun compressQuality(source: Bitmap, config: CompressConfig): Int {
        var quality = config.quality
        val outputStream = ByteArrayOutputStream()
        source.compress(config.format, quality, outputStream)
        var fileSize = outputStream.size()

        // This early return skips the quality log written at the end of the method.
        if (fileSize <= config.maxFileSize) {
            outputStream.close()
            return quality
        }

        // 逐步降低质量
        while (fileSize > config.maxFileSize && quality > 10) {
            // Without reset, the stream would append the new encoding after the old bytes, and
            // size() would keep growing.
            outputStream.reset()
            // Starting from 80, the loop tries 70, 60 and so on down to 10, which is at most seven
            // re-encodes. It stops at the first size within the limit, or once quality is 10 or
            // less, even if the output is still above maxFileSize.
            quality -= 10
            source.compress(config.format, quality, outputStream)
            fileSize = outputStream.size()
        }

        outputStream.close()
        ExtLog.dCamera("质量压缩: 质量从${config.quality}调整到$quality")
        return quality
    }

    private fun bitmapToBase64(bitmap: Bitmap, config: CompressConfig): String {
        val baos = ByteArrayOutputStream()
        bitmap.compress(config.format, config.quality, baos)
        val bytes = baos.toByteArray()
        baos.close()
        val base64 = Base64.encodeToString(bytes, Base64.DEFAULT)
        // Any format not listed below gets the JPEG prefix.
        return when (config.format) {
            Bitmap.CompressFormat.JPEG -> "data:image/jpeg;base64,$base64"
            Bitmap.CompressFormat.PNG -> "data:image/png;base64,$base64"
            Bitmap.CompressFormat.WEBP -> "data:image/webp;base64,$base64"
            else -> "data:image/jpeg;base64,$base64"
        }
    }

    /**
     * 快捷压缩配置
     */
    fun createQuickCompressConfig(): CompressConfig {
        // Compared with the CompressConfig defaults, this uses smaller bounds (1280x1024) and a
        // 512 KB size limit.
        return CompressConfig(
            maxWidth = 1280,
            maxHeight = 1024,
            quality = 80,
            maxFileSize = 512 * 1024,
            keepAspectRatio = false,
            format = Bitmap.CompressFormat.JPEG
        )
    }
}

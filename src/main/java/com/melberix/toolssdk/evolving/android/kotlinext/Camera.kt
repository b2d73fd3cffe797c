package com.melberix.toolssdk.evolving.android.kotlinext

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream
import kotlin.math.abs

fun ImageProxy.toBitmap(ratio: Float?, isMirror: Boolean): Bitmap {
    /**
     * 将 YUV_420_888 的三个平面拼成 NV21 字节数组。
     */
    fun yuv420ToNv21(imageProxy: ImageProxy): ByteArray {
        // we know, that we have yuv formated image with 3 planes,
        // so we don't check format origin
        // plane 0 = Y
        // plane 1 = U (or Cb)
        // plane 2 = V (or Cr)
        val yPlane = imageProxy.planes[0]
        val uPlane = imageProxy.planes[1]
        val vPlane = imageProxy.planes[2]
        val yBuffer = yPlane.buffer
        val uBuffer = uPlane.buffer
        val vBuffer = vPlane.buffer
        val ySize = yBuffer.remaining()
        val uSize = uBuffer.remaining()
        val vSize = vBuffer.remaining()

        // Full size Y channel and quarter size U+V channels.
        val nv21 = ByteArray(ySize + ySize / 2)
        // NV21 holds a full Y plane and a 2x2-subsampled VU plane, so the array is ySize * 1.5
        // bytes.
        var index = 0

        // Copy Y channel.
        val yRowStride = yPlane.rowStride
        val uvRowStride = vPlane.rowStride // # of bytes skipped between U or V lines.
        val uvPixelStride = vPlane.pixelStride // # of bytes skipped between consecutive U and V pixels.
        // When the row stride equals the width there is no row padding, so the Y plane copies in
        // one call.
        if (yRowStride == imageProxy.width) {
            // Copy whole plane from buffer into |data| at once.
            yBuffer[nv21, index, ySize]
            index += ySize
        } else {
            for (y in 0 until imageProxy.height) {
                // Skip the padding at the end of each Y row by jumping to the start of row y.
                yBuffer.position(y * yRowStride)
                yBuffer[nv21, index, imageProxy.width]
                index += imageProxy.width
            }
        }

        // Copy U and V channels.
        // Copy NV21 interleaved UV channel. NV21 expects Y + VU...
        for (y in 0 until imageProxy.height / 2) {
            for (x in 0 until imageProxy.width / 2) {
                // U is read with the V plane's strides, which assumes both chroma planes share one
                // layout. With uvRowStride 640 and uvPixelStride 2, row 1 column 3 reads byte 646.
                val bufferIndex = y * uvRowStride + x * uvPixelStride
                // NV21 stores V before U in each pair.
                nv21[index++] = vBuffer[bufferIndex]
                nv21[index++] = uBuffer[bufferIndex]
            }
        }
        return nv21
    }

    val nv21 = yuv420ToNv21(this)

    val rotationDegrees = imageInfo.rotationDegrees
    var cw = width
    var ch = height
    var xOffset = 0
    var yOffset = 0
    ratio?.also {
        // 如果是竖屏拍摄，实际的宽高比要按倒数来算
        val r = if (rotationDegrees == 90 || rotationDegrees == 270) 1 / it else it
        // Width and height are the unrotated sensor size. For 640x480 at 90 degrees with ratio 1,
        // r is 1 and delta is 0.333, so cw is 480 and xOffset is 80.
        val deltaFactor = width / height.toFloat() - r
        // 容错普通精度的不等
        if (abs(deltaFactor) > 0.005f) {
            if (deltaFactor > 0) {
                // 实际的宽高比大于需要的比例，则需要裁剪左右
                cw = (height * r).toInt()
                xOffset = (width - cw) / 2
            } else {
                // 实际的宽高比小于需要的比例，则需要裁剪上下
                ch = (width / r).toInt()
                yOffset = (height - ch) / 2
            }
        }
    }
    val out = ByteArrayOutputStream()
    // The crop is applied while compressing to JPEG at quality 100, before rotation.
    YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(
        Rect(xOffset, yOffset, xOffset + cw, yOffset + ch),
        100,
        out
    )
    val b = out.toByteArray()
    var bitmap = BitmapFactory.decodeByteArray(b, 0, b.size)

    // Rotated by 'degrees' and optionally flipped horizontally
    if (rotationDegrees != 0 || isMirror) {
        val matrix = Matrix()
        if (rotationDegrees != 0) {
            matrix.postRotate(rotationDegrees.toFloat())
        }

        if (isMirror) {
            // 后面的参数是缩放的中心点
            matrix.postScale(-1f, 1f, bitmap.width / 2f, bitmap.height / 2f)
        }

        val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // Recycle the source only if a new bitmap came back; recycling a returned source would
        // break the result.
        if (rotatedBitmap !== bitmap) {
            bitmap.recycle()
            bitmap = rotatedBitmap
        }
    }
    return bitmap
}

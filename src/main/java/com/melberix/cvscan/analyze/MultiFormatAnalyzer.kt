/*
 * Decodes one camera frame with zxing by copying the Y (luminance) plane, turning it upright by
 * rotationDegrees, and decoding either the whole upright frame or its centred square. The listener
 * then gets onSuccess with the upright size and points in whole-frame coordinates. It gets
 * onFailure(null) when no code is found, or onFailure(e) when reading the frame throws.
 */
package com.melberix.cvscan.analyze

import androidx.camera.core.ImageProxy
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.ResultPoint
import com.google.zxing.common.HybridBinarizer
import com.melberix.cvscan.decode.DecodeConfig
import kotlin.math.min

/**
 * 用 zxing 识别相机帧（YUV 的 Y 平面）中的各类码；帧先按 rotationDegrees 摆正，结果坐标相对摆正后的整帧
 * Decodes any zxing format from the frame's Y plane, turned upright first
 */
class MultiFormatAnalyzer(private val config: DecodeConfig) : Analyzer<Result> {
    private val reader = MultiFormatReader().apply { setHints(config.hints) }

    override fun analyze(imageProxy: ImageProxy, listener: Analyzer.OnAnalyzeListener) {
        try {
            val w = imageProxy.width
            val h = imageProxy.height
            val plane = imageProxy.planes[0]
            val y = ByteArray(w * h)
            val buffer = plane.buffer
            for (row in 0 until h) {
                // Rows are copied one by one because rowStride can be wider than the image, so
                // only the first w bytes of each row are kept, giving a tight w x h array.
                buffer.position(row * plane.rowStride)
                buffer.get(y, row * w, w)
            }
            val degrees = imageProxy.imageInfo.rotationDegrees
            val data = rotate(y, w, h, degrees)
            // A 90 or 270 degree turn swaps the sides, so a 640x480 frame becomes 480x640.
            val (dw, dh) = if (degrees == 90 || degrees == 270) h to w else w to h
            // Example: 480x640 at ratio 0.8 gives size 384, left 48 and top 128, while size 0
            // means the whole frame is read.
            val size = if (config.isFullAreaScan) 0 else (min(dw, dh) * config.areaRectRatio).toInt()
            val left = if (size == 0) 0 else (dw - size) / 2
            val top = if (size == 0) 0 else (dh - size) / 2
            val source = PlanarYUVLuminanceSource(data, dw, dh, left, top, if (size == 0) dw else size, if (size == 0) dh else size, false)
            val result = try {
                reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
            } catch (e: Exception) {
                null
            } finally {
                // reset runs whether decoding succeeded or threw, clearing reader state before the
                // next frame.
                reader.reset()
            }
            if (result == null) {
                listener.onFailure(null)
            } else {
                // zxing reports points relative to the cropped square, so left and top are added
                // back.
                val points = result.resultPoints?.map { ResultPoint(it.x + left, it.y + top) }?.toTypedArray()
                listener.onSuccess(AnalyzeResult(dw, dh, Result(result.text, result.rawBytes, points, result.barcodeFormat)))
            }
        } catch (e: Exception) {
            listener.onFailure(e)
        }
    }

    /**
     * Rotates clockwise: at 90, pixel (x, y) moves to row x, column h-1-y of an h-wide image, and
     * any value other than 90 or 180 takes the 270 branch.
     */
    private fun rotate(src: ByteArray, w: Int, h: Int, degrees: Int): ByteArray {
        // Multiples of 360 return the input array itself, not a copy.
        if (degrees % 360 == 0) return src
        val out = ByteArray(src.size)
        for (y in 0 until h) for (x in 0 until w) {
            val v = src[y * w + x]
            when (degrees) {
                90 -> out[x * h + (h - 1 - y)] = v
                180 -> out[(h - 1 - y) * w + (w - 1 - x)] = v
                else -> out[(w - 1 - x) * h + y] = v
            }
        }
        return out
    }
}

/*
 * Turns JPEG frames from a camera ImageReader into Base64 strings delivered to a callback.
 * createImageReader picks an output size from the current camera's supported JPEG sizes and
 * registers a frame listener on the given handler. Each frame then goes through processImage,
 * which decodes it, mirrors it for front cameras, compresses it and invokes the callback. The
 * device manager, context and callback are held in fields, so they should be set before
 * createImageReader and before any capture. getImageReaderSurface returns null until a reader
 * exists and again after closeImageReader.
 */
package com.melberix.toolssdk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.camera2.CameraCharacteristics
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.util.Size

import java.io.ByteArrayOutputStream

/**
 * 摄像头图片处理器
 * 负责图片处理、方向处理、Base64转换和回调
 */
class CameraImageProcessor {
    
    companion object
    
    /**
     * Holds the reader built by createImageReader; each call replaces it, and closeImageReader
     * sets it back to null.
     */
    private var imageReader: ImageReader? = null
    /**
     * Used only to ask whether the screen is landscape; with no context, the landscape flag is
     * false.
     */
    private var context: Context? = null
    /**
     * Supplies the current camera ID, characteristics, facing and sensor orientation. When it is
     * null, size selection falls back to 1920x1080 and orientation handling returns the bitmap
     * unchanged.
     */
    private var deviceManager: CameraDeviceManager? = null
    
    // 拍照完成回调
    private var onImageCaptured: ((String) -> Unit)? = null
    
    /**
     * 设置摄像头设备管理器
     */
    fun setDeviceManager(manager: CameraDeviceManager) {
        deviceManager = manager
    }
    
    /**
     * 设置上下文
     */
    fun setContext(context: Context) {
        this.context = context
    }
    
    /**
     * 设置拍照完成回调
     */
    fun setImageCapturedCallback(callback: (String) -> Unit) {
        // The callback is invoked from processImage, so it runs on the thread of the handler
        // passed to createImageReader. It receives either the compressor's Base64 output or a
        // data:image/jpeg;base64 string built in this class.
        onImageCaptured = callback
    }
    
    /**
     * 创建ImageReader
     */
    fun createImageReader(backgroundHandler: Handler): Boolean {
        // Any exception from size selection or reader creation is logged and turned into a false
        // result.
        return try {
            // 动态选择最佳的ImageReader尺寸
            val optimalSize = getOptimalImageReaderSize()
            val imageWidth = optimalSize.width
            val imageHeight = optimalSize.height
            
            // 创建ImageReader
            imageReader = ImageReader.newInstance(
                imageWidth,
                imageHeight,
                ImageFormat.JPEG,
                1
            )
            
            // The reader holds at most one image, so each acquired image must be closed, which use
            // does after processImage returns; otherwise later frames could not be acquired.
            // acquireLatestImage can return null when nothing is queued, and that case is skipped.
            imageReader?.setOnImageAvailableListener({ reader ->
                val image = reader.acquireLatestImage()
                if (image != null) {
                    image.use {
                        processImage(it)
                    }
                }
            }, backgroundHandler)
            
            ExtLog.dCamera("创建ImageReader成功，尺寸: ${optimalSize.width}x${optimalSize.height}")
            true
        } catch (e: Exception) {
            ExtLog.dCamera("创建ImageReader失败：${e.message}")
            false
        }
    }
    
    /**
     * 获取最佳的ImageReader尺寸
     * 根据摄像头支持的尺寸动态选择合适的尺寸
     */
    private fun getOptimalImageReaderSize(): Size {
        // The size is chosen for whichever camera is current at this call, so the device manager
        // should already have a camera selected. A missing ID, stream map or JPEG size list each
        // falls back to 1920x1080.
        val cameraId = deviceManager?.currentCameraId
        if (cameraId == null) {
            ExtLog.dCamera("无法获取摄像头ID，使用默认尺寸")
            return Size(1920, 1080) // 默认尺寸
        }
        
        val characteristics = deviceManager?.getCameraCharacteristics(cameraId)
        val map = characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        if (map == null) {
            ExtLog.dCamera("无法获取摄像头配置，使用默认尺寸")
            return Size(1920, 1080) // 默认尺寸
        }
        
        // 获取摄像头支持的JPEG尺寸
        val supportedSizes = map.getOutputSizes(ImageFormat.JPEG)
        if (supportedSizes.isEmpty()) {
            ExtLog.dCamera("摄像头不支持JPEG格式，使用默认尺寸")
            return Size(1920, 1080) // 默认尺寸
        }
        
        // 记录所有支持的尺寸
        val sizesInfo = supportedSizes.joinToString(", ") { "${it.width}x${it.height}" }
        ExtLog.dCamera("摄像头支持的JPEG尺寸: $sizesInfo")
        
        // 计算PreviewView的比例 (990x792)
        val previewRatio = 990f / 792f
        ExtLog.dCamera("CameraPreviewView比例: $previewRatio (990x792)")
        
        // 过滤掉太小或太大的尺寸
        val minResolution = 1280 * 960 // 最小分辨率：1.2MP
        val maxResolution = 4096 * 3072 // 最大分辨率：12.6MP
        
        // A size passes only if its width is 1280 to 4096, its height is 960 to 3072 and its area
        // is 1,228,800 to 12,582,912 pixels. For example, 1920x1080 passes, while 1280x720 fails
        // on height.
        val filteredSizes = supportedSizes.filter { size ->
            val resolution = size.width * size.height
            
            // 尺寸过小
            val tooSmall = size.width < 1280 || size.height < 960 || resolution < minResolution
            
            // 尺寸过大
            val tooLarge = size.width > 4096 || size.height > 3072 || resolution > maxResolution
            
            if (tooSmall) {
                ExtLog.dCamera("过滤掉过小的尺寸: ${size.width}x${size.height} (分辨率: $resolution)")
            }
            if (tooLarge) {
                ExtLog.dCamera("过滤掉过大的尺寸: ${size.width}x${size.height} (分辨率: $resolution)")
            }
            
            !tooSmall && !tooLarge
        }
        
        // When nothing passes, the largest supported size by area is returned, even if it exceeds
        // the upper limits. The 1920x1080 default is reached only if maxByOrNull finds nothing.
        if (filteredSizes.isEmpty()) {
            ExtLog.dCamera("所有尺寸都过小，使用原始尺寸列表")
            val largestSize = supportedSizes.maxByOrNull { it.width * it.height }
            ExtLog.dCamera("选择最高分辨率尺寸: ${largestSize?.width}x${largestSize?.height}")
            return largestSize ?: Size(1920, 1080)
        }
        
        ExtLog.dCamera("过滤后的有效尺寸数量: ${filteredSizes.size}")
        
        // 从过滤后的尺寸中找到最佳尺寸
        var bestSize = filteredSizes[0]
        // Every score is positive, so the first filtered size always replaces these starting
        // values on the first iteration.
        var bestScore = 0.0
        var bestAspectRatioDiff = Float.MAX_VALUE
        
        // Against the 1.25 preview ratio, 1600x1200 (ratio 1.333, diff 0.083) scores 0.7 ×
        // 1/(0.833+1) + 0.3 × 1,920,000/12,582,912 ≈ 0.382 + 0.046 = 0.428. By contrast, 1920x1080
        // (diff 0.528) scores about 0.111 + 0.049 = 0.161, so the closer ratio wins. Among equal
        // ratios the larger area wins: 4000x3000 scores about 0.668.
        for (size in filteredSizes) {
            val aspectRatio = size.width.toFloat() / size.height.toFloat()
            val aspectRatioDiff = kotlin.math.abs(aspectRatio - previewRatio)
            val resolution = size.width * size.height
            
            ExtLog.dCamera("评估尺寸: ${size.width}x${size.height}, 比例: $aspectRatio, 与预览比例差异: $aspectRatioDiff, 分辨率: $resolution")
            
            // 计算尺寸得分
            // 1. 宽高比差异得分（差异越小越好）
            val aspectRatioScore = 1.0 / (10 * aspectRatioDiff + 1.0) // 乘以10使得差异影响更大
            
            // 2. 分辨率得分（前置和后置摄像头使用相同的评分标准）
            val maxPossibleResolution = 4096 * 3072 // 12.6MP
            val resolutionScore = resolution.toDouble() / maxPossibleResolution
            
            // 3. 综合得分（宽高比差异占70%，分辨率占30%）
            // 优先选择与预览比例匹配的尺寸，但质量不能太差
            val score = 0.7 * aspectRatioScore + 0.3 * resolutionScore
            
            ExtLog.dCamera("尺寸得分: 比例得分=$aspectRatioScore, 分辨率得分=$resolutionScore, 综合得分=$score")
            
            // 更新最佳尺寸
            // 综合得分更高就选中；得分相同时选择比例差异更小的
            if (score > bestScore || (score == bestScore && aspectRatioDiff < bestAspectRatioDiff)) {
                bestSize = size
                bestScore = score
                bestAspectRatioDiff = aspectRatioDiff
            }
        }
        
        ExtLog.dCamera("最终选择ImageReader尺寸: ${bestSize.width}x${bestSize.height}, 比例: ${bestSize.width.toFloat() / bestSize.height.toFloat()}, 与预览比例差异: $bestAspectRatioDiff, 分辨率: ${bestSize.width * bestSize.height}")
        return bestSize
    }
    
    /**
     * 处理图片
     */
    private fun processImage(image: Image) {
        try {
            // 将Image转换为Bitmap
            val buffer = image.planes[0].buffer
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)
            
            // 记录图片原始尺寸
            val imageWidth = image.width
            val imageHeight = image.height
            ExtLog.dCamera("摄像头原始宽高: ${imageWidth}x${imageHeight}")
            
            // 将字节数组转换为Bitmap
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            // If decoding fails, the raw JPEG bytes are sent as they are, with no orientation
            // handling or compression.
            if (bitmap != null) {
                ExtLog.dCamera("拍照结果宽高: ${bitmap.width}x${bitmap.height}")
                
                // 处理图片方向和镜像
                val processedBitmap = processImageOrientation(bitmap)
                
                // 记录处理后的尺寸
                ExtLog.dCamera("处理后宽高: ${processedBitmap.width}x${processedBitmap.height}")
                
                // 使用压缩工具压缩图片
                val compressConfig = ImageCompressUtils.createQuickCompressConfig()
                // On failure, the processed bitmap is instead re-encoded by bitmapToBase64 at JPEG
                // quality 90.
                val compressResult = ImageCompressUtils.compressBitmap(processedBitmap, compressConfig)
                
                // 转换为Base64并回调
                if (compressResult.success) {
                    ExtLog.dCamera("压缩后宽高: ${compressResult.bitmap?.width ?: 0}x${compressResult.bitmap?.height ?: 0}")
                    onImageCaptured?.invoke(compressResult.base64!!)
                    ExtLog.dCamera("拍照并压缩成功，原始大小: ${compressResult.originalSize / 1024}KB，压缩后: ${compressResult.fileSize / 1024}KB")
                } else {
                    // 压缩失败时，使用原始处理后的图片
                    val base64 = bitmapToBase64(processedBitmap)
                    onImageCaptured?.invoke(base64)
                    ExtLog.dCamera("压缩失败，使用处理后的原始图片: ${compressResult.errorMessage}")
                }
                
                // 清理中间对象
                if (bitmap != processedBitmap) {
                    // The decoded bitmap is recycled only when orientation handling produced a new
                    // one. processImageOrientation returns the same object when no transform
                    // applies or when it fails.
                    bitmap.recycle()
                }
            } else {
                // 如果解码失败，直接使用原始数据
                val base64 = "data:image/jpeg;base64," + android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT)
                
                onImageCaptured?.invoke(base64)
                ExtLog.dCamera("图片解码失败，使用原始图片")
            }
        } catch (e: Exception) {
            // Any failure here is only logged, so the callback is not invoked for that frame.
            ExtLog.dCamera("处理图像失败：${e.message}")
        }
    }
    
    /**
     * 处理图片方向和镜像
     * 正确处理前后摄像头的镜像逻辑
     */
    private fun processImageOrientation(bitmap: Bitmap): Bitmap {
        return try {
            val cameraId = deviceManager?.currentCameraId
            if (cameraId == null) {
                ExtLog.dCamera("无法获取当前摄像头ID，跳过方向处理")
                return bitmap
            }
            
            // A null facing is treated as not front, so no mirror is applied; a missing sensor
            // orientation becomes 0.
            val cameraFacing = deviceManager?.getCameraFacing(cameraId)
            val sensorOrientation = deviceManager?.getSensorOrientation(cameraId) ?: 0
            val isLandscape = context?.let { CMToolsScreenUtils.isLandscape(it) } ?: false
            
            ExtLog.dCamera("处理图像方向 - 摄像头朝向: $cameraFacing, 传感器方向: $sensorOrientation, 横屏: $isLandscape")
            
            val matrix = Matrix()
            
            // 正确的镜像逻辑：
            // - 后置摄像头：不需要镜像（通常正常显示）
            // - 前置摄像头：需要镜像（为了符合用户的自拍习惯）
            if (cameraFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                matrix.postScale(-1f, 1f) // 前置摄像头水平镜像
                ExtLog.dCamera("前置摄像头，应用水平翻转")
            }
            
            // 根据设备方向处理旋转
            val rotationAngle = calculateRotationAngle(cameraFacing, sensorOrientation, isLandscape)
            // calculateRotationAngle returns 0 for every facing, so this branch is not taken and
            // only the front-camera mirror can change the matrix.
            if (rotationAngle != 0f) {
                matrix.postRotate(rotationAngle)
                ExtLog.dCamera("应用旋转角度: ${rotationAngle}度")
            }
            
            // With an identity matrix, the input bitmap itself is returned; otherwise createBitmap
            // with filtering builds a new mirrored copy of the same size.
            if (!matrix.isIdentity) {
                val processedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                ExtLog.dCamera("图像方向处理完成")
                processedBitmap
            } else {
                bitmap
            }
        } catch (e: Exception) {
            ExtLog.dCamera("处理图像方向失败：${e.message}")
            bitmap
        }
    }
    
    /**
     * 计算图像旋转角度
     * 简化逻辑：统一竖屏处理，只处理前置摄像头的镜像需求
     */
    private fun calculateRotationAngle(cameraFacing: Int?, sensorOrientation: Int, isLandscape: Boolean): Float {
        // The device info, sensor orientation and landscape flag are only logged; they do not
        // affect the returned angle.
        val deviceInfo = getDeviceInfo()
        ExtLog.dCamera("设备信息: $deviceInfo, 传感器方向: $sensorOrientation, 横屏: $isLandscape")
        
        // 统一竖屏处理策略：不进行旋转，只处理前置摄像头的镜像
        return when (cameraFacing) {
            CameraCharacteristics.LENS_FACING_FRONT -> {
                ExtLog.dCamera("前置摄像头，不需要额外旋转，只做镜像翻转")
                0f
            }
            else -> {
                ExtLog.dCamera("后置摄像头，不需要额外旋转")
                0f
            }
        }
    }
    
    /**
     * 获取设备信息
     */
    private fun getDeviceInfo(): String {
        return try {
            val manufacturer = android.os.Build.MANUFACTURER
            val model = android.os.Build.MODEL
            val brand = android.os.Build.BRAND
            "$manufacturer $brand $model"
        } catch (e: Exception) {
            "Unknown Device"
        }
    }
    
    /**
     * Bitmap转换为Base64
     */
    private fun bitmapToBase64(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Encodes at quality 90 and adds the same data URI prefix as the raw-bytes path in
        // processImage. DEFAULT flags insert line breaks into the Base64 text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        byteArrayOutputStream.close()
        return "data:image/jpeg;base64," + android.util.Base64.encodeToString(byteArray, android.util.Base64.DEFAULT)
    }
    
    /**
     * 获取ImageReader的Surface
     */
    fun getImageReaderSurface(): android.view.Surface? {
        return imageReader?.surface
    }
    
    /**
     * 关闭ImageReader
     */
    fun closeImageReader() {
        try {
            // Nulling the reference makes getImageReaderSurface return null afterwards; if close
            // throws, the reference stays set.
            imageReader?.close()
            imageReader = null
        } catch (e: Exception) {
            ExtLog.dCamera("关闭ImageReader失败：${e.message}")
        }
    }
}

package com.melberix.toolssdk.model.dsbridge.camera

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Φilename:
 *      JSICameraCaptureResult.kt
 * Description:
 *      拍摄图片的回调结果
 */
@Keep
data class JSICameraCaptureResult(
    @SerializedName("data") private val data: String?
)

package com.melberix.toolssdk.model.dsbridge.camera

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Φilename:
 *      JSICameraOrientation.kt
 * Description:
 *      设置摄像头方向的数据
 */
@Keep
data class JSICameraOrientation(
    @SerializedName("orientation")
    private var orientation: String
)

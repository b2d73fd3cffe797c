package com.melberix.toolssdk.model.dsbridge.compat.ai

import androidx.annotation.Keep

/**
 * Φilename:
 *      RecordStreamJsData.kt
 * Description:
 *      RecordStream JS调用时候传入的参数结构
 *      @Keep 修饰 不能进行混淆
 */
@Keep
data class RecordStreamJsData(
    val timeout: Long?
)

package com.melberix.toolssdk.model.http

/** status: success 成功, processing 处理中, 其它为失败 */
data class ResponseCheckTaskProcess(val task_id: String?, val status: String?, val result_url: String) {
    val isSuccess: Boolean get() = status == "success"
    val isProcessing: Boolean get() = status == "processing"
}

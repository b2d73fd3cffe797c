/*
 * Decides a stored request's fate from its HTTP response: codes outside the retry set delete the
 * snapshot, and retryable codes optionally update its fail count.
 */
package com.melberix.retry

import com.melberix.retry.db.dao.DatabaseManager
import okhttp3.Response

object ResponseCodeManager {

    /**
     * 需要重试的http状态码。返回其他状态码的情况下，删除请求快照
     */
    internal var responseCode = IntArray(0)

    /**
     * 处理接口请求返回
     */
    fun responseResult(response: Response, requestId: Int, update: Boolean) {
        // With the default empty array every code takes this branch, so nothing is retried until
        // responseCode is filled.
        if (response.code !in responseCode) {
            DatabaseManager.deleteByRequestId(requestId)
        } else {
            if (update) {
                DatabaseManager.updateFailCountOrDelete(requestId)
            }
        }
    }
}

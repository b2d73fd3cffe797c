/*
 * Pairs a status code with an optional body; getFailResult wraps a failure body into the same
 * shape.
 */
package com.melberix.toolssdk.model.dsbridge.python

import androidx.annotation.Keep

@Keep
data class NetworkAgentResult(

    val status: Int,
    val body : String?,
) {
    companion object {
        /**
         * 失败结果，状态码为 600
         */
        fun getFailResult(body: String?): NetworkAgentResult {
            return NetworkAgentResult(600, body)
        }
    }

}

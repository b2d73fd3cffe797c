/*
 * Retries OkHttp requests under the control of the snapshot database. Each request is saved before
 * it is sent, and ResponseCodeManager sees each response with the request's id. While the snapshot
 * row still exists the request is sent again; a network exception deletes the row and is rethrown.
 */
package com.melberix.retry.interceptor

import com.melberix.retry.ResponseCodeManager
import com.melberix.retry.db.dao.DatabaseManager
import com.melberix.retry.db.dao.NetRequestBean
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.ByteString.Companion.encodeUtf8

/**
 * 网络重试拦截器：请求前保存快照，返回码在 [ResponseCodeManager] 的重试列表中时重新请求，
 * 直到返回其他状态码或失败次数用完（快照被删除）
 */
class NetRetryInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The chain's connect timeout is stored in the snapshot alongside the request.
        val requestId = DatabaseManager.insert(snapshot(request, chain.connectTimeoutMillis().toLong()))
        var response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            DatabaseManager.deleteByRequestId(requestId)
            throw e
        }
        ResponseCodeManager.responseResult(response, requestId, false)
        // 快照还在说明返回码需要重试
        while (DatabaseManager.queryByRequestId(requestId) != null) {
            // The previous response is closed before resending, and only the last response is
            // returned.
            response.close()
            response = try {
                chain.proceed(request)
            } catch (e: Exception) {
                DatabaseManager.deleteByRequestId(requestId)
                throw e
            }
            ResponseCodeManager.responseResult(response, requestId, true)
        }
        return response
    }

    private fun snapshot(request: Request, timeout: Long): NetRequestBean {
        // One-shot bodies are not read here, since writing them would consume them; their params
        // stay null.
        val params = request.body?.takeUnless { it.isOneShot() }?.let { body -> Buffer().also { body.writeTo(it) }.readUtf8() }
        val url = request.url.toString()
        // A null id lets SQLite assign requestId; the md5 is over method, url and body text
        // together.
        return NetRequestBean(null, url, request.method, params, System.currentTimeMillis(), 0,
            "${request.method}$url${params.orEmpty()}".encodeUtf8().md5().hex(),
            request.body?.contentType()?.toString(), timeout, request.headers.toString())
    }
}

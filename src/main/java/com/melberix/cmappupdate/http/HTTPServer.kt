/*
 * Runs each HttpAdvancedRequest with HttpURLConnection on one shared background thread, so
 * requests execute one at a time in submission order. A request with data is sent as POST, and any
 * other request uses the default GET. A 2xx body goes to the request's handler for parsing, while
 * other status codes and exceptions go to onRequestFailure.
 */
package com.melberix.cmappupdate.http

import com.melberix.cmappupdate.http.advanced.HttpAdvancedRequest
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * 在后台线程执行请求，2xx 交给响应处理解析，其余状态码或异常回调失败（异常时状态码为 -1）
 */
class HTTPServer private constructor() {
    private val executor = Executors.newSingleThreadExecutor()

    fun doRequest(request: HttpAdvancedRequest<*>) {
        executor.execute {
            val handler = request.advancedResponseHandler
            var connection: HttpURLConnection? = null
            try {
                val conn = URL(request.url).openConnection() as HttpURLConnection
                connection = conn
                // 15-second limits for connecting and for each read.
                conn.connectTimeout = 15_000
                conn.readTimeout = 15_000
                request.headerInfo.forEach { (k, v) -> conn.setRequestProperty(k, v) }
                request.data?.let {
                    conn.requestMethod = "POST"
                    conn.doOutput = true
                    conn.outputStream.use { out -> out.write(it) }
                }
                val code = conn.responseCode
                if (code in 200..299) {
                    handler.handle(code, conn.inputStream.bufferedReader().use { it.readText() })
                } else {
                    handler.onRequestFailure(code, conn.responseMessage)
                }
                conn.disconnect()
            } catch (e: Exception) {
                // -1 marks failures that have no HTTP status, such as a timeout or an exception
                // thrown by the handler.
                handler.onRequestFailure(-1, e.toString())
            } finally {
                connection?.disconnect()
            }
        }
    }

    companion object {
        /**
         * Created lazily on the first getInstance call, so all callers share one queue.
         */
        private val server by lazy { HTTPServer() }

        @JvmStatic
        fun getInstance(): HTTPServer = server
    }
}

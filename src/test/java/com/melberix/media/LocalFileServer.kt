/*
 * Serves fixed byte arrays from a loopback HTTP server for tests, answering full GETs, single byte
 * ranges and HEAD requests, and counting every request per path, misses included. The server
 * starts during construction on a port the system picks; url builds addresses from that port, and
 * close stops it at once.
 */
package com.melberix.media

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/**
 * Test helper: serves byte arrays on 127.0.0.1 with Range support and counts the requests per path.
 */
class LocalFileServer(private val files: Map<String, ByteArray>) : AutoCloseable {
    val hits = mutableMapOf<String, AtomicInteger>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8).apply {
        createContext("/") { ex ->
            val path = ex.requestURI.path
            // The count is taken before the lookup, so 404s count too; the map is locked because
            // the server thread adds entries while tests read them.
            synchronized(hits) { hits.getOrPut(path) { AtomicInteger() } }.incrementAndGet()
            val body = files[path]
            if (body == null) {
                ex.sendResponseHeaders(404, -1); ex.close(); return@createContext
            }
            val range = ex.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d+)-(\\d*)").find(it) }
            val from = range?.groupValues?.get(1)?.toInt() ?: 0
            // Example: a 1000-byte body with Range bytes=100- gives from 100 and to 999, so 206,
            // Content-Range bytes 100-999/1000 and 900 bytes; a suffix form such as bytes=-500
            // does not match the pattern and gets the whole body with 200.
            val to = range?.groupValues?.get(2)?.takeIf { it.isNotEmpty() }?.toInt()?.coerceAtMost(body.size - 1) ?: (body.size - 1)
            ex.responseHeaders.add("Content-Type", "application/octet-stream")
            ex.responseHeaders.add("Accept-Ranges", "bytes")
            if (range != null) ex.responseHeaders.add("Content-Range", "bytes $from-$to/${body.size}")
            val len = (to - from + 1).toLong()
            ex.sendResponseHeaders(if (range != null) 206 else 200, if (ex.requestMethod == "HEAD") -1 else len)
            if (ex.requestMethod != "HEAD") ex.responseBody.use { it.write(body, from, len.toInt()) }
            ex.close()
        }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)
}

/*
 * Masks credential values in log text and reads the device's default HTTP proxy. Masking keeps the
 * key and separator and replaces only the value, swallowing any "Bearer " prefix, so
 * "Authorization: Bearer xyz" becomes "Authorization: " followed by the mask.
 */
package com.taltaria.jdcrhttp.util

import android.content.Context
import android.net.ConnectivityManager
import java.net.InetSocketAddress
import java.net.Proxy

object JdcrHttpUtils {
    // token、ticket、密码、Authorization/Cookie 等的值
    private val SENSITIVE = Regex("""(?i)\b((?:access_)?token|ticket|password|authorization|cookie)(["']?\s*[=:]\s*["']?)(?:bearer\s+)?([^&\s"',;]+)""")

    /**
     * 把日志中的敏感值替换为 mask，例如 "?access_token=abc&a=1" → "?access_token=****&a=1"。
     */
    fun sanitizeLogMessage(message: String, mask: String): String =
        SENSITIVE.replace(message) { it.groupValues[1] + it.groupValues[2] + mask }

    /**
     * 系统当前设置的 HTTP 代理（如抓包工具），未设置时为 null。
     */
    fun getSystemProxy(context: Context): Proxy? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // defaultProxy is the proxy of the active network and is null when none is set; a missing
        // ConnectivityManager also yields null.
        val info = cm?.defaultProxy ?: return null
        // An empty host or a port of 0 or less counts as no proxy.
        if (info.host.isNullOrEmpty() || info.port <= 0) return null
        // createUnresolved keeps the host as a name, so this call does no DNS lookup.
        return Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(info.host, info.port))
    }
}

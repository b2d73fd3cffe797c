// Plain stand-in for a host that can't run here: WeChat's QR sign-in server (open.weixin.qq.com and
// long.open.weixin.qq.com, mapped to the backend replacement in stubs/hosts), as the served WeChat open SDK's
// DiffDevOAuth asks it. A QR code is issued for a request signed as WeChat checks it (SHA-1 of the app id, the
// nonce, the app's sdk_ticket and the time); its image is a QR code of the code's id. The SDK's long poll hears
// the code's state: waiting (408) until a test's own call has WeChat's user scan it (scan: 404, then 405 with a
// one-time code that WeChatAuth turns into that user, as for the app sign-in), or expired (402) after five
// minutes or for a code it never issued. A poll that saw the state waits up to a second for a change, as
// WeChat's holds the connection (outside the backend's lock: hold).
package com.wechat.auth

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.melberix.backend.Backend
import com.melberix.backend.Call
import com.melberix.backend.Route
import com.melberix.backend.json
import com.melberix.backend.str
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URI
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO

object WeChatQrHost {
    private const val POLL = "/connect/l/qrconnect"
    private class Code(val uuid: String, val time: Long) {
        var state = 408
        var openid: String? = null
    }

    private val lock = Object()
    private val codes = LinkedHashMap<String, Code>()

    fun reset() = synchronized(lock) { codes.clear() }

    /** WeChat's user [openid] scans the newest QR code issued; false without one waiting. */
    fun scan(openid: String): Boolean {
        synchronized(lock) {
            val code = codes.values.lastOrNull()?.takeIf { it.state == 408 } ?: return false
            code.state = 404
            code.openid = openid
            lock.notifyAll()
            return true
        }
    }

    private fun state(uuid: String?): Code? = codes[uuid]?.takeIf { System.currentTimeMillis() - it.time < 300_000 }

    /** A long poll that names the state it last heard waits (up to a second) while that is still the state. */
    fun hold(uri: URI) {
        if (uri.path != POLL) return
        val query = uri.rawQuery.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val last = query["last"]?.toIntOrNull() ?: return
        val end = System.currentTimeMillis() + 1000
        synchronized(lock) {
            while ((state(query["uuid"])?.state ?: 402) == last && System.currentTimeMillis() < end) lock.wait(end - System.currentTimeMillis())
        }
    }

    private fun qrconnect(c: Call): Any {
        val wechat = Backend.db.getAsJsonObject("wechat")
        val q = c.query
        val plain = "appid=${q["appid"]}&noncestr=${q["noncestr"]}&sdk_ticket=${wechat.str("sdkTicket")}&timestamp=${q["timestamp"]}"
        val signature = MessageDigest.getInstance("SHA-1").digest(plain.toByteArray()).joinToString("") { "%02x".format(it) }
        if (q["appid"] != wechat.str("appid") || q["signature"] != signature) return json("errcode" to 40013, "errmsg" to "invalid signature")
        val uuid = UUID.randomUUID().toString().replace("-", "")
        synchronized(lock) { codes[uuid] = Code(uuid, System.currentTimeMillis()) }
        val matrix = QRCodeWriter().encode("https://open.weixin.qq.com/connect/confirm?uuid=$uuid", BarcodeFormat.QR_CODE, 200, 200)
        val image = BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 200) for (y in 0 until 200) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return json("errcode" to 0, "uuid" to uuid, "appname" to "lunarb2c", "qrcode" to json("qrcodebase64" to Base64.getEncoder().encodeToString(png)))
    }

    /** The code's state; a scanned code is agreed to on the next poll, with a one-time code for its user. */
    private fun poll(c: Call): Any {
        synchronized(lock) {
            val code = state(c.query["uuid"]) ?: return json("wx_errcode" to 402)
            return when (code.state) {
                404 -> json("wx_errcode" to 404).also { code.state = 405 }
                405 -> json("wx_errcode" to 405, "wx_code" to WeChatAuth.issue(code.openid!!)).also { codes.remove(code.uuid) }
                else -> json("wx_errcode" to code.state)
            }
        }
    }

    val routes = listOf(Route("GET", "/connect/sdk/qrconnect", ::qrconnect), Route("GET", POLL, ::poll))
}

// Replacement (working), part of Backend: the storage service behind the storage SDK (qiniu-android-sdk) that the app's
// uploaders call: upload tokens in the SDK's form (access key, signature, policy naming bucket and key, with a deadline),
// signed here with a key made at each start, and the zone query the SDK makes before it uploads (uc.qbox.me/v2/query, in
// stubs/hosts), which names this machine's upload host (upload.qiniup.com). The upload itself is AccountRoutes' form upload,
// which takes a file under the key that such a token allows.
package com.melberix.backend

import com.google.gson.JsonParser
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object StorageRoutes {
    private const val ACCESS_KEY = "backend"
    private var secret = UUID.randomUUID().toString()

    fun reset() { secret = UUID.randomUUID().toString() }

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().encodeToString(bytes)
    private fun sign(data: String) = b64(Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA1")) }.doFinal(data.toByteArray()))

    /** A token for one file [key] in [bucket], good for an hour. */
    fun token(bucket: String, key: String): String {
        val policy = b64(json("scope" to "$bucket:$key", "deadline" to System.currentTimeMillis() / 1000 + 3600).toString().toByteArray())
        return "$ACCESS_KEY:${sign(policy)}:$policy"
    }

    /** The key that [token] allows, if it was signed here and has not expired, and [key] (when sent) is that key. */
    fun keyOf(token: String?, key: String?): String? {
        val parts = token?.split(':')?.takeIf { it.size == 3 && it[0] == ACCESS_KEY && it[1] == sign(it[2]) } ?: return null
        val policy = JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[2]))).asJsonObject
        if (policy["deadline"].asLong < System.currentTimeMillis() / 1000) return null
        return policy.str("scope")?.substringAfter(':')?.takeIf { key == null || key == it }
    }

    val routes = listOf(
        // the zone of a bucket: the hosts to upload to, each this machine's (stubs/hosts)
        Route("GET", "/v2/query") { c ->
            if (c.query["ak"] != ACCESS_KEY) throw Refused(401, "401", "unknown access key")
            val hosts = json("main" to listOf("upload.qiniup.com"), "backup" to emptyList<String>())
            json("ttl" to 86400, "up" to json("acc" to hosts, "src" to hosts, "old_acc" to hosts, "old_src" to hosts))
        },
    )
}

// Replacement (working), part of Backend: the media services behind the app's upload and speech libraries.
// Cloud storage, which the app's uploads reach through the served Qiniu SDK: RobotRoutes' /cdn/qi-niu/tokens/uploading hands
// out tokens in the service's form (access key, the policy's signature, the policy: bucket:key and a deadline); the SDK asks
// the bucket's upload host here (uc.qbox.me /v2/query, in stubs/hosts) and posts the file to it (upload.qiniup.com), where
// AccountRoutes' form upload keeps it under the key that a token signed here allows (keyOf).
// Speech: the speech service's token (/melberix-app-web/classroom/ali/voice/token) for the signed-in user, with its app key.
package com.melberix.backend

import com.google.gson.JsonParser
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object MediaRoutes {
    const val ACCESS_KEY = "lunar-upload"
    const val BUCKET = "lunar-static"
    private const val UP_HOST = "upload.qiniup.com"
    private val secret = UUID.randomUUID().toString()

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().encodeToString(bytes)
    private fun sign(data: String) = Mac.getInstance("HmacSHA1").run {
        init(SecretKeySpec(secret.toByteArray(), "HmacSHA1")); b64(doFinal(data.toByteArray()))
    }

    /** A token for one upload under [key], good for an hour. */
    fun token(key: String): String {
        val policy = b64(json("scope" to "$BUCKET:$key", "deadline" to System.currentTimeMillis() / 1000 + 3600).toString().toByteArray())
        return "$ACCESS_KEY:${sign(policy)}:$policy"
    }

    /** The key a form upload is kept under: [key] when [token] was signed here, is in time and names that key; else null. */
    fun keyOf(token: String?, key: String?): String? {
        val parts = token?.split(':')?.takeIf { it.size == 3 && it[0] == ACCESS_KEY && it[1] == sign(it[2]) } ?: return null
        val policy = JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[2]))).asJsonObject
        if (policy["deadline"].asLong < System.currentTimeMillis() / 1000) return null
        return key?.takeIf { policy.str("scope") == "$BUCKET:$it" }
    }

    val routes = listOf(
        Route("GET", "/melberix-app-web/classroom/ali/voice/token") { c ->
            val token = "nls-${c.user["id"].asLong}-${UUID.randomUUID()}"
            json("success" to true, "code" to 0, "data" to json("token" to token, "appKey" to "lunar-nls", "expired" to System.currentTimeMillis() / 1000 + 3600))
        },
        // the zone of a bucket: its upload hosts, by kind (accelerated, source, and the older two)
        Route("GET", "/v2/query") { c ->
            if (c.query["ak"] != ACCESS_KEY || c.query["bucket"] != BUCKET) throw Refused(631, "631", "no such bucket")
            val up = json("main" to listOf(UP_HOST))
            json("ttl" to 86400, "up" to json("acc" to up, "src" to up, "old_acc" to up, "old_src" to up))
        },
    )
}

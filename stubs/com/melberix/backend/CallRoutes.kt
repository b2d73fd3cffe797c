// Replacement (working), part of Backend: teacher calls and call screening. The call tokens and the
// teacher-in-channel check of com.melberix.callmodule's VCApiHelper, for the stored channels; the
// number lookup of com.melberix.callscreen: /rsa/public-key gives this server's own RSA key, /p/q
// decrypts the request with it and answers from the stored block list.
package com.melberix.backend

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher

object CallRoutes {
    private val keys by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair() }

    private fun channel(c: Call) = Backend.db.getAsJsonObject("calls").getAsJsonObject(c.query["rtcId"]) ?: throw Refused(404, "404", "频道不存在")

    /** A fresh token for the channel's student, kept with the channel. */
    private fun token(c: Call) = channel(c).let { ch ->
        val token = UUID.randomUUID().toString()
        if (!ch.has("tokens")) ch.add("tokens", JsonArray())
        ch.getAsJsonArray("tokens").add(token)
        json("uid" to ch["studentUid"].asString, "token" to token)
    }

    /** The request comes as Base64 of 256-byte RSA blocks (PKCS#1), each a piece of the request's JSON. */
    private fun lookup(c: Call) = run {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        val text = runCatching { JsonParser.parseString(c.raw).asString }.getOrDefault(c.raw)
        val request = Base64.getDecoder().decode(text).toList().chunked(256).joinToString("") { String(cipher.doFinal(it.toByteArray())) }
        val number = JsonParser.parseString(request).asJsonObject.str("phoneNumber")
        val entry = Backend.db.objects("blockedNumbers").firstOrNull { it.str("number") == number }
        json("status" to if (entry != null) 1 else 0, "mark" to (entry?.get("mark") ?: JsonArray()))
    }

    val routes = listOf(
        Route("GET", "/voice-call/token", ::token),
        Route("GET", "/video-call/token", ::token),
        Route("GET", "/voice-call/teacher-in-channel") { c -> channel(c)["teacherIn"].asBoolean },
        Route("GET", "/rsa/public-key") { json("publicKey" to Base64.getEncoder().encodeToString(keys.public.encoded)) },
        Route("POST", "/p/q", ::lookup),
    )
}

/*
 * Fetches an RSA public key from the service and encrypts a phone number with it, handing the
 * Base64 ciphertext, or an empty string on failure, to a callback. getEncryptString drives the
 * flow: it requests the key, getPublicKey parses it, and encrypt passes the UTF-8 bytes through
 * encryptInChunks.
 */
package com.melberix.callscreen.util

import com.melberix.callscreen.bean.RsaPublicKeyBean
import com.melberix.callscreen.net.CommonSubcriber
import com.melberix.callscreen.net.PhoneInterceptService
import com.melberix.callscreen.net.scheduler.ThreadScheduler

import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

import javax.crypto.Cipher

object RSAUtil {
    // 获取公钥
    @Throws(Exception::class)
    fun getPublicKey(publicKey: String): PublicKey {
        //Base64编码的公钥
        val decoded = Base64.getDecoder().decode(publicKey)
        // Expects X.509 SubjectPublicKeyInfo bytes; bad Base64 or a malformed key spec throws out
        // of this method.
        val rsaPublicKey =
            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decoded))
        return rsaPublicKey
    }

    // RSA加密方法
    @Throws(Exception::class)
    fun encrypt(data: String, publicKey: PublicKey): String {
        try {
            val encryptedBytes: ByteArray =
                encryptInChunks(data.toByteArray(StandardCharsets.UTF_8), publicKey)
            return Base64.getEncoder().encodeToString(encryptedBytes)
        } catch (e: Exception) {
            // Cipher errors are swallowed here and reported as an empty string, the same value
            // getEncryptString passes on for missing input or network errors.
            return ""
        }
    }

    // 用于分段加密的辅助方法
    @Throws(Exception::class)
    fun encryptInChunks(data: ByteArray, key: PublicKey): ByteArray {
        val outputStream = ByteArrayOutputStream()
        // A new cipher per call keeps no shared state; each doFinal resets it for the next chunk.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)

        // Sized for 2048-bit keys: PKCS#1 v1.5 padding takes 11 of each 256-byte block.
        val maxChunkSize = 245 // 2048 bits = 256 bytes, 245 = 256 - 11(填充)

        var offset = 0
        // Empty input skips the loop and yields an empty array, which encrypt turns into an empty
        // string.
        while (offset < data.size) {
            // A 300-byte input gives chunks of 245 and 55 bytes, producing 512 bytes of ciphertext
            // with a 2048-bit key.
            val chunk = data.copyOfRange(offset, offset + minOf(maxChunkSize, data.size - offset))
            outputStream.write(cipher.doFinal(chunk))
            offset += maxChunkSize
        }

        return outputStream.toByteArray()
    }

    fun getEncryptString(
        service: PhoneInterceptService?, phoneNumber: String?, callUtil: (String) -> Unit
    ) {
        // Each early return still invokes the callback with an empty string, so the caller is
        // answered without a request.
        if (service == null) {
            callUtil.invoke("")
            return
        }

        if (phoneNumber.isNullOrEmpty()) {
            callUtil.invoke("")
            return
        }

        // Cause 1 is sent as the query parameter; the callback runs on whatever thread
        // ThreadScheduler.compose() arranges.
        service.getRsaPublicKey(1).compose(ThreadScheduler.compose())?.subscribe(
            object : CommonSubcriber<RsaPublicKeyBean>() {
                override fun onSuccess(data: RsaPublicKeyBean) {
                    val publicKey = getPublicKey(data.publicKey)
                    // phoneNumber is smart-cast to non-null because the earlier check returned on
                    // null or empty.
                    callUtil.invoke(encrypt(phoneNumber, publicKey))
                }

                // Server failures and network errors both map to an empty string,
                // indistinguishable from an encryption failure.
                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    callUtil.invoke("")
                }

                override fun onNetError(errorCode: String?, errorMessage: String?) {
                    callUtil.invoke("")
                }
            })
    }
}

/*
 * Decrypts Base64-encoded AES/CBC/PKCS7 ciphertext, using the raw bytes of the key and IV strings,
 * and returns the input unchanged if anything fails.
 */
package com.melberix.lunar.util

import android.util.Base64
import com.melberix.lunar.componentbase.log.MLog
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {

    fun decrypt(sSrc: String?, sKey: String?, iv: String): String {
        return try {
            // The key string's bytes must have a valid AES length (16, 24 or 32) and the IV's
            // bytes must be 16, or init throws and the catch path runs.
            val key = SecretKeySpec(sKey?.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val ivParameterSpec = IvParameterSpec(iv.toByteArray())
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec)
            val encrypted = Base64.decode(sSrc, Base64.DEFAULT) //先用base64解密
            val originalBytes = cipher.doFinal(encrypted)
            originalBytes.toString()
            String(originalBytes)
        } catch (e: Exception) {
            MLog.e("AESUtils", e.message)
            // On any failure the original text, or "" for null, comes back, so callers get no
            // error signal.
            sSrc ?: ""
        }
    }
}

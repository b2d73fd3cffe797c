/*
 * Hashes a string with MD5 and returns the digest as text.
 */
package com.melberix.cmvideo_cache;

import java.security.MessageDigest;

public class ProxyCacheUtils {

    /**
     * 32位小写十六进制MD5
     */
    public static String computeMD5(String string) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // %02x pads each byte to two digits, so the 16 digest bytes always give 32 characters.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null argument, surfaces as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}

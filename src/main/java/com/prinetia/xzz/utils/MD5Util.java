/*
 * Hashes a UTF-8 string or a file's bytes with MD5 and renders the digest as 32 lowercase hex
 * digits; any exception gives an empty string.
 */
package com.prinetia.xzz.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 32 位小写十六进制 MD5
 */
public final class MD5Util {
    private MD5Util() {
    }

    private static String hex(MessageDigest md) {
        // BigInteger with signum 1 reads the digest as unsigned, and %032x puts back the leading
        // zeros the number form drops.
        return String.format("%032x", new BigInteger(1, md.digest()));
    }

    public static String md5ForString(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes(StandardCharsets.UTF_8));
            return hex(md);
        } catch (Exception e) {
            // A null s also lands here and returns an empty string.
            return "";
        }
    }

    /** 读不到文件时返回 "" */
    public static String md5ForFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // Reads in 8 KB blocks, so the whole file is never held in memory.
            for (int n; (n = in.read(buf)) != -1; ) md.update(buf, 0, n);
            return hex(md);
        } catch (Exception e) {
            return "";
        }
    }
}

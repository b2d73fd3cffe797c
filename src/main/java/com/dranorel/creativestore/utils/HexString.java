/*
 * Static conversion between byte arrays and uppercase hex text; null input gives an empty result
 * in both directions.
 */
package com.dranorel.creativestore.utils;

/**
 * 十六进制字符串与字节数组互转，如 "0AFF" 为 {0x0A, 0xFF}
 */
public class HexString {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // Masking after the shift drops sign bits: (byte)0xFF >> 4 is -1, and -1 & 0xF is
                // 15, giving 'F'.
                sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
            }
        }
        return sb.toString();
    }

    /**
     * 空白被忽略；奇数位时最后一位单独成一个字节
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String s = hex.replaceAll("\\s", "");
        byte[] out = new byte[(s.length() + 1) / 2];
        for (int i = 0; i < out.length; i++) {
            // A character outside 0-9, a-f and A-F makes parseInt throw NumberFormatException.
            out[i] = (byte) Integer.parseInt(s.substring(i * 2, Math.min(s.length(), i * 2 + 2)), 16);
        }
        return out;
    }
}

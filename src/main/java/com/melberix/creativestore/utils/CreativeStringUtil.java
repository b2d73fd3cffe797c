/*
 * Validates user-entered names against character patterns, measures display length, compares
 * dotted version strings and builds upload file names with short random ids. The patterns are
 * applied with matches, so the whole string must fit, and their * quantifier lets an empty string
 * pass every name check except isVariableName.
 */
package com.melberix.creativestore.utils;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 创作中名称的长度与合法字符校验
 */
public class CreativeStringUtil {
    // 汉字、字母、数字、下划线
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9_]*");
    // 自定义积木名、折叠名另可含空格
    private static final Pattern SPACED_NAME = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9_ ]*");
    /**
     * 62 characters in three runs: lowercase, digits, uppercase; generateShortUuid indexes it
     * modulo its length.
     */
    private static final char[] SHORT_CHARS =
            "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * 汉字等非 ASCII 字符计 2，其余计 1："ab中" 为 4
     */
    public static int getLength(String s) {
        if (s == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            // Counts UTF-16 units, so a character outside the Basic Multilingual Plane, stored as
            // two chars, counts 4.
            len += s.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    /**
     * 函数（自定义积木）名：可含空格
     */
    public static boolean isHanshu(String s) {
        return s != null && SPACED_NAME.matcher(s).matches();
    }

    public static boolean isBlockFoldName(String s) {
        return s != null && SPACED_NAME.matcher(s).matches();
    }

    public static boolean isAcotorName(String s) {
        return s != null && NAME.matcher(s).matches();
    }

    public static boolean isBroadcastName(String s) {
        return s != null && SPACED_NAME.matcher(s).matches();
    }

    /**
     * 变量名：不能为空，也不能以数字开头
     */
    public static boolean isVariableName(String s) {
        // Example: "a1" passes, "1a" fails on its first char, and "" fails the isEmpty check.
        return s != null && !s.isEmpty() && !Character.isDigit(s.charAt(0)) && NAME.matcher(s).matches();
    }

    /**
     * 比较点分版本号：v2 比 v1 新时为 1，相同为 0，更旧为 -1；缺的段按 0 算，"0.14" 与 "0.14.0" 相同
     */
    public static int compareVersion(String v1, String v2) {
        // Example: v1 "0.14" and v2 "0.14.1" give 1, because the missing third part of v1 counts
        // as 0.
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Parts that are not integers, such as "beta", count as 0 through parse.
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                // The first differing part decides and is compared as a number, so "1.10" is newer
                // than "1.9".
                return y > x ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 上传到 cdn 的文件名（不含扩展名）："用户目录/文件类型/作品id_时间_短uuid"
     */
    public static String getUploadFileName(String fileType, String workId, String userDir) {
        return userDir + "/" + fileType + "/" + workId + "_" + System.currentTimeMillis() + "_" + generateShortUuid();
    }

    /**
     * 字节数显示为兆："5242880" 为 "5.0M"
     */
    public static String byteToMB(long size) {
        // Divides in float and rounds to one decimal under Locale.US, so the separator is a dot:
        // 1572864 gives "1.5M".
        return String.format(java.util.Locale.US, "%.1fM", size / 1024f / 1024f);
    }

    /**
     * 8 位短 uuid：uuid 每 4 个十六进制位取一个字符
     */
    public static String generateShortUuid() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // Example: hex block "00ff" is 255, and 255 % 62 is 7, which picks "h".
            sb.append(SHORT_CHARS[Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16) % SHORT_CHARS.length]);
        }
        return sb.toString();
    }
}

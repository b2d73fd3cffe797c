package com.melberix.creativecenter.utils;

import java.util.regex.Pattern;

/**
 * 链接中是否有百分号编码
 */
public class UrlEncoderUtils {
    private static final Pattern ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");

    /**
     * "a%20b" 为 true，"a b"、"100%" 为 false
     */
    public static boolean hasUrlEncoded(String url) {
        return url != null && ENCODED.matcher(url).find();
    }
}

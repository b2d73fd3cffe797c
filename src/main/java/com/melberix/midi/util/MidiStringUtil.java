/*
 * Validates names against a pattern of Chinese characters, letters, digits, spaces, underscores
 * and hyphens.
 */
package com.melberix.midi.util;

import java.util.regex.Pattern;

public class MidiStringUtil {
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9 _\\-]*");

    /** 名称只允许汉字、字母、数字、空格、下划线和连字符 */
    public static boolean isHanshu(String text) {
        // Null gives false; because the pattern uses *, the empty string matches.
        return text != null && NAME.matcher(text).matches();
    }
}

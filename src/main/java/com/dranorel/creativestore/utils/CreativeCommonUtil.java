/*
 * Static helpers: convertNumber normalises decimal text through BigDecimal, and fileToBase64 reads
 * a whole file into memory and encodes it. When reading fails, fileToBase64 logs and returns null.
 */
package com.dranorel.creativestore.utils;

import com.melberix.creativestore.utils.CreativeLoggerUtil;

import android.util.Base64;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CreativeCommonUtil {
    /**
     * 数字文本写成不带小数点和指数的整数形式："1.23456789E8" 为 "123456789"，"12.0" 为 "12"
     */
    public static String convertNumber(String number) {
        // For "100", stripTrailingZeros gives 1E+2, which toPlainString prints as "100". Text that
        // BigDecimal cannot parse throws.
        return new BigDecimal(number).stripTrailingZeros().toPlainString();
    }

    /**
     * 文件内容的 Base64（不换行），读不到时返回 null
     */
    public static String fileToBase64(String path) {
        try {
            return Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP);
        } catch (IOException e) {
            CreativeLoggerUtil.e("fileToBase64", path + ": " + e);
            return null;
        }
    }
}

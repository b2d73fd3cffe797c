/*
 * Normalizes numeric strings for display by going through BigDecimal.
 */
package com.melberix.creativestore.utils;

import java.math.BigDecimal;

/**
 * 创作的通用转换
 */
public class CreativeCommonUtil {

    /**
     * 去掉数字的科学计数法与多余的小数位："1.23456789E8" 为 "123456789"，"12.0" 为 "12"
     */
    public static String convertNumber(String number) {
        try {
            // Plain output matters for "100": stripTrailingZeros alone gives 1E+2, and
            // toPlainString prints 100.
            return new BigDecimal(number).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            // Text BigDecimal cannot parse, such as "abc", is returned unchanged.
            return number;
        }
    }
}

/*
 * Small static helpers: two square-root size scalings, reading a text file or asset into one
 * string, truncating a number string to its integer part, and turning a typed-array resource into
 * resource ids.
 */
package com.melberix.lunar.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.melberix.lunar.MainApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;

public class CommonUtil {

    /**
     * Values up to 4 pass through; larger ones become floor(sqrt(n) * 2), e.g. 9 gives 6 and 5
     * gives 4 (2.24 times 2 is 4.47).
     */
    public static int convertRole(int byteNum) {
        int rawSize = byteNum;
        if (byteNum > 4) {
            rawSize = (int) (Math.sqrt(byteNum) * 2.0);
        }
        return rawSize;
    }

    /**
     * floor(sqrt(n) * 0.8), e.g. 100 gives 8; a negative input gives NaN, which casts to 0.
     */
    public static int convertBlock(int byteNum) {
        return (int) (Math.sqrt(byteNum) * 0.8);
    }

    /**
     * Reads the asset or file path as text in the default charset and joins its lines with no
     * separators, returning that text.
     */
    public static String encodeBase64File(boolean isAssets, String fileName) throws Exception {
        InputStream input;
        if (isAssets) {
            input = MainApplication.get().getAssets().open(fileName);
        } else {
            File file = new File(fileName);
            input = new FileInputStream(file);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        StringBuilder content = new StringBuilder();
        String line;

        while ((line = reader.readLine()) != null) {
            content.append(line);
        }

        reader.close();
        return content.toString();
    }


    //Float string　类型转　Int string
    public static String convertNumber(String SCI) {
        // Both branches parse the whole string with BigDecimal, which accepts plain and E
        // notation; unparsable text throws NumberFormatException.
        BigDecimal ten = new BigDecimal("10");
        BigDecimal cheng = new BigDecimal("1");
        BigDecimal result;
        if (SCI.indexOf("E") != -1) {
            String val_str = SCI.substring(0, SCI.indexOf("E"));
            BigDecimal val = new BigDecimal(val_str);
            String cheng_str = SCI.substring(SCI.indexOf(".") + 1, val_str.length());
            for (int i = 0; i < cheng_str.length(); i++) {
                cheng = cheng.multiply(ten);
            }
            result = new BigDecimal(SCI);
        } else {
            result = new BigDecimal(SCI);
        }

        // toPlainString avoids exponent form, and cutting at the point truncates toward zero:
        // "1.5E3" gives "1500", "1.23E1" gives "12", "-2.7" gives "-2".
        String value = result.toPlainString();
        if (value.indexOf(".") != -1) {
            value = value.substring(0, value.indexOf("."));
        }
        return value;
    }

    /**
     * Entries that are not resource references come back as 0; the typed array is recycled before
     * returning.
     */
    public static int[] getResourceArray(Context mContext, int resId) {
        TypedArray typedArray = mContext.getResources().obtainTypedArray(resId);
        int[] resource = new int[typedArray.length()];
        for (int i = 0; i < resource.length; i++) {
            int id = typedArray.getResourceId(i, 0);
            resource[i] = id;
        }
        typedArray.recycle();
        return resource;
    }
}

/*
 * Static checks that decide whether a style value was actually set. A zero resource id, empty
 * text, a size of zero or less, and a null or empty array all count as unset. The format checks
 * look for placeholders that contain a digit.
 */
package com.luck.picture.lib.utils;

import android.content.Context;
import android.graphics.ColorFilter;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's fork of the library's StyleUtils: the library's checks, plus getDefaultStyle, a style whose
 * title, main and bottom bar styles are set, so that callers can change them in place.
 */
public class StyleUtils {

    public static PictureSelectorStyle getDefaultStyle(Context context) {
        PictureSelectorStyle style = new PictureSelectorStyle();
        style.setTitleBarStyle(new TitleBarStyle());
        style.setSelectMainStyle(new SelectMainStyle());
        style.setBottomBarStyle(new BottomNavBarStyle());
        return style;
    }

    public static boolean checkStyleValidity(int resource) {
        return resource != 0;
    }

    public static boolean checkTextValidity(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean checkTextFormatValidity(String text) {
        // The pattern needs a digit after % before the next %, so "%1$d" matches but "%d" does
        // not; text must not be null.
        return Pattern.compile("%[^%]*\\d").matcher(text).find();
    }

    public static boolean checkTextTwoFormatValidity(String text) {
        // Example: "%1$d/%2$d" finds "%1" and "%2" and counts 2, while "%d/%d" counts 0.
        Matcher matcher = Pattern.compile("%[^%]*\\d").matcher(text);
        int count = 0;
        while (matcher.find()) count++;
        return count >= 2;
    }

    public static boolean checkSizeValidity(int size) {
        return size > 0;
    }

    public static boolean checkArrayValidity(int[] array) {
        return array != null && array.length > 0;
    }

    public static ColorFilter getColorFilter(Context context, int color) {
        // color is a resource id resolved through ContextCompat.getColor; SRC_ATOP tints the drawn
        // pixels and keeps their alpha.
        return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(context, color), BlendModeCompat.SRC_ATOP);
    }
}

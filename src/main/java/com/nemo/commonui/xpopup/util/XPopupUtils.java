/*
 * Edge-inclusive hit test: points on the right or bottom edge count, unlike Rect.contains.
 */
package com.nemo.commonui.xpopup.util;

import android.graphics.Rect;

public class XPopupUtils {
    public static boolean isInRect(float x, float y, Rect rect) {
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }
}

/*
 * Converts dp to pixels with the system display density, rounding to nearest.
 */
package cn.melberix.android.sketch.utils;

import android.content.res.Resources;

public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

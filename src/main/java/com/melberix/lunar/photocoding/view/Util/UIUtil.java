/*
 * Converts density-independent pixels to pixels; at density 2, 10dp becomes 20px.
 */
package com.melberix.lunar.photocoding.view.Util;

import android.content.Context;

public class UIUtil {
  /** dp 转像素 */
  public static float dip2px(Context context, float dp) {
    return dp * context.getResources().getDisplayMetrics().density;
  }
}

/*
 * Writes debug logs under one fixed tag; a null message prints as "null".
 */
package cn.melberix.android.sketch.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("MelberixSketch", String.valueOf(msg));
    }
}

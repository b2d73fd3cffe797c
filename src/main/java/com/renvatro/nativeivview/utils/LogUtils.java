package com.renvatro.nativeivview.utils;

import android.util.Log;

public class LogUtils {
    public static boolean enable = true;

    public static void d(String tag, String msg) {
        if (enable) Log.d(tag, msg);
    }
}

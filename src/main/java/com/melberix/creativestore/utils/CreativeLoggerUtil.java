/*
 * Sends creative-store logs to Logcat under one fixed tag, prefixing the caller's tag to each
 * message.
 */
package com.melberix.creativestore.utils;

import android.util.Log;

import com.dranorel.creativestore.CreativeStoreUtils;

/**
 * 创作日志：非 release 环境才打印 debug 日志，错误日志总是打印
 */
public class CreativeLoggerUtil {
    private static final String TAG = "CreativeStore";

    public static void d(String msg) {
        d("", msg);
    }

    public static void d(String tag, String msg) {
        // env is read on every call, so debug output follows the current environment; only the
        // exact value release silences it.
        if (!"release".equals(CreativeStoreUtils.getInstance().env)) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }
}

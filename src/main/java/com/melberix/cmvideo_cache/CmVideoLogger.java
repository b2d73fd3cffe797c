/*
 * Logging for the video cache: info messages appear only after setDebug(true), while errors are
 * always logged.
 */
package com.melberix.cmvideo_cache;

import android.util.Log;

/**
 * 视频缓存日志，debug时输出
 */
public class CmVideoLogger {
    private static final String TAG = "CMVideoCache";
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void info(String msg) {
        if (sDebug) Log.i(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}

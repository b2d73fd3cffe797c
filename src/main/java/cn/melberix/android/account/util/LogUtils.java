/*
 * Writes debug logs under one tag; a null message is logged as "null".
 */
package cn.melberix.android.account.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "MelbeRixAccount";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

/*
 * Shows a toast only for non-empty text, and uses the application context rather than the caller's
 * context.
 */
package com.dralatro.personalsettingauth.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String msg, int duration) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context.getApplicationContext(), msg, duration).show();
        }
    }
}

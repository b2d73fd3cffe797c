/*
 * Copies plain text to the system clipboard through the PrivacyProxyCall wrapper, optionally
 * toasting success or failure; the two-argument form always toasts.
 */
package com.melberix.lunar.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.melberix.lunar.hook.PrivacyProxyCall;
import com.melberix.lunarb2c.R;

public class ClipUtil {
    public static void clip(Context context, String content){
       clip(context, content, true);
    }

    public static void clip(Context context, String content, boolean showToast) {
        // A null context returns at once with no toast.
        if (context == null) return;
        ClipData clipData = ClipData.newPlainText("simple text", content);
        ClipboardManager clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // The success toast is shown before the clip is written.
            if(showToast) RxToastKt.toastSuccess(R.string.clip_link_success);
            PrivacyProxyCall.Proxy.setPrimaryClip(clipboardManager, clipData);

        } else {
            if(showToast) RxToastKt.toastError(R.string.clip_copy_fail);
        }
    }
}

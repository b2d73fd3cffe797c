/*
 * Copies text to the system clipboard as plain-text clip data, passing the set call through
 * PrivacyProxyCall.Proxy rather than calling the clipboard manager directly.
 */
package com.callera.cutils.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.callera.cutils.CUtils
import com.melberix.lunar.hook.PrivacyProxyCall

object ClipboardManagerUtils {
    /**
     * The context defaults to CUtils.cContext and the label to "label", so callers may pass only
     * the content.
     */
    @JvmStatic
    fun clipText(
        context: Context = CUtils.cContext,
        content: CharSequence,
        label: CharSequence = "label"
    ) {
        PrivacyProxyCall.Proxy.setPrimaryClip(
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager,
            ClipData.newPlainText(label, content)
        )
    }
}

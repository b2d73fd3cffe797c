/*
 * Receives dismissal of the auto-rotate hint and the user's stop-reminding choice.
 */
package com.melberix.lunar.util.harmonyos

interface HarmonyAutoRotateCallBack {
    fun onDismiss()
    fun onNotHint(notHint: Boolean)
}

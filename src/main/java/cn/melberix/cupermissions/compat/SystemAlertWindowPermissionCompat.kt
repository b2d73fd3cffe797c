/*
 * Decides whether this app may draw overlay windows and picks the settings page where that can be
 * granted. The check uses Settings.canDrawOverlays on Android 6+, the system alert window app op
 * on 4.4 to 5.x, and reports granted below that. The intent path branches first on Android
 * version, then on the detected ROM. ROM-specific pages from PermissionIntentManager are passed
 * together with the app details intent to StartActivityManager.addSubIntentToMainIntent, whose
 * result is forced non-null.
 */
package cn.melberix.cupermissions.compat

import android.content.Context
import android.content.Intent
import android.provider.Settings
import cn.melberix.cupermissions.AndroidVersion
import cn.melberix.cupermissions.PermissionIntentManager
import cn.melberix.cupermissions.PermissionUtils
import cn.melberix.cupermissions.PhoneRomUtils
import cn.melberix.cupermissions.StartActivityManager

internal object SystemAlertWindowPermissionCompat {
    fun isGrantedPermission(context: Context): Boolean {
        return when {
            AndroidVersion.isAndroid6() -> {
                Settings.canDrawOverlays(context)
            }
            AndroidVersion.isAndroid4_4() -> {
                // 24 is the fallback op code of OP_SYSTEM_ALERT_WINDOW
                PermissionUtils.checkOpNoThrow(context, "OP_SYSTEM_ALERT_WINDOW", 24)
            }
            else -> {
                true
            }
        }
    }

    fun getPermissionIntent(context: Context): Intent {
        return when {
            AndroidVersion.isAndroid6() -> {
                // On Android 11+ MIUI with MIUI optimization on, the MIUI permission page is used
                // instead of the standard overlay settings screen.
                if (AndroidVersion.isAndroid11() && PhoneRomUtils.isMiui()
                    && PhoneRomUtils.isMiuiOptimization()
                ) {
                    val miuiPermissionIntent =
                        PermissionIntentManager.getMiuiPermissionPageIntent(context)
                    StartActivityManager.addSubIntentToMainIntent(miuiPermissionIntent, PermissionUtils.getApplicationDetailsIntent(context))!!
                } else {
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                    intent.data = PermissionUtils.getPackageNameUri(context)
                    // This return exits the function directly rather than yielding a value from
                    // the when; the caller gets the same intent either way.
                    return if (PermissionUtils.areActivityIntent(context, intent)) {
                        intent
                    } else PermissionUtils.getApplicationDetailsIntent(context)
                }
            }
            // Below Android 6 the first matching ROM check wins, so the order EMUI, MIUI, ColorOS,
            // OriginOS, One UI decides the page on a device that matches more than one.
            PhoneRomUtils.isEmui() -> {
                val emuiWindowPermissionPageIntent =
                    PermissionIntentManager.getEmuiWindowPermissionPageIntent(context)
                StartActivityManager.addSubIntentToMainIntent(emuiWindowPermissionPageIntent, PermissionUtils.getApplicationDetailsIntent(context))!!
            }
            PhoneRomUtils.isMiui() -> {
                // With MIUI optimization off, null is passed as the main intent alongside the app
                // details intent.
                val windowPermissionPageIntent = if (PhoneRomUtils.isMiuiOptimization()) {
                    PermissionIntentManager.getMiuiWindowPermissionPageIntent(context)
                } else {
                    null
                }
                StartActivityManager.addSubIntentToMainIntent(windowPermissionPageIntent, PermissionUtils.getApplicationDetailsIntent(context))!!
            }
            PhoneRomUtils.isColorOs() -> {
                val colorOsWindowPermissionPageIntent =
                    PermissionIntentManager.getColorOsWindowPermissionPageIntent(context)
                StartActivityManager.addSubIntentToMainIntent(colorOsWindowPermissionPageIntent, PermissionUtils.getApplicationDetailsIntent(context))!!
            }
            PhoneRomUtils.isOriginOs() -> {
                val originOsWindowPermissionPageIntent =
                    PermissionIntentManager.getOriginOsWindowPermissionPageIntent(context)
                StartActivityManager.addSubIntentToMainIntent(originOsWindowPermissionPageIntent, PermissionUtils.getApplicationDetailsIntent(context))!!
            }
            PhoneRomUtils.isOneUi() -> {
                val oneUiWindowPermissionPageIntent =
                    PermissionIntentManager.getOneUiWindowPermissionPageIntent(context)
                StartActivityManager.addSubIntentToMainIntent(oneUiWindowPermissionPageIntent, PermissionUtils.getApplicationDetailsIntent(context))!!
            }
            else -> {
                // Any other ROM below Android 6 goes straight to the app details page.
                PermissionUtils.getApplicationDetailsIntent(context)
            }
        }
    }
}

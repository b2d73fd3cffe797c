/*
 * Checks and opens the Do Not Disturb (notification policy) access setting for this app. The grant
 * check asks NotificationManager directly. The intent builder tries settings pages from most to
 * least specific and keeps each one only if an activity can handle it.
 */
package cn.melberix.cupermissions.compat

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import cn.melberix.cupermissions.AndroidVersion
import cn.melberix.cupermissions.PermissionUtils
import cn.melberix.cupermissions.PhoneRomUtils

internal object AccessNotificationPolicyPermissionCompat {
    fun isGrantedNotDisturbPermission(context: Context): Boolean {
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        return notificationManager.isNotificationPolicyAccessGranted
    }

    fun getNotDisturbPermissionIntent(context: Context): Intent? {
        var intent: Intent? = null
        // The per-app detail page is tried only on Android 10+ and not on HarmonyOS; otherwise
        // intent stays null and is left to the check below.
        if (AndroidVersion.isAndroid10() && !PhoneRomUtils.isHarmonyOs()) {
            intent = Intent("android.settings.NOTIFICATION_POLICY_ACCESS_DETAIL_SETTINGS")
            intent.data = PermissionUtils.getPackageNameUri(context)
        }

        if (!PermissionUtils.areActivityIntent(context, intent)) {
            intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
        }

        if (!PermissionUtils.areActivityIntent(context, intent)) {
            intent = PermissionUtils.getApplicationDetailsIntent(context)
        }

        return intent
    }
}

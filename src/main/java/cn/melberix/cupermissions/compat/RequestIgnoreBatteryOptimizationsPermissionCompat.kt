/*
 * Reports whether this app is exempt from battery optimizations and builds an intent to change
 * that. It falls through three candidates in order: the per-app request screen, the general
 * optimization settings list, then the app details page.
 */
package cn.melberix.cupermissions.compat

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import cn.melberix.cupermissions.PermissionUtils

internal object RequestIgnoreBatteryOptimizationsPermissionCompat {
    fun isGrantedIgnoreBatteryPermission(context: Context): Boolean {
        val powerManager =
            context.getSystemService(PowerManager::class.java)
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    fun getIgnoreBatteryPermissionIntent(context: Context): Intent {
        var intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        intent.data = PermissionUtils.getPackageNameUri(context)
        // Only the first candidate carries the package URI; the list screen is opened without it.
        if (!PermissionUtils.areActivityIntent(context, intent)) {
            intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        }

        return if (PermissionUtils.areActivityIntent(context, intent)) {
            intent
        } else PermissionUtils.getApplicationDetailsIntent(context)
    }
}

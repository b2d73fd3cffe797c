/*
 * Checks the usage stats app op via PermissionUtils.checkOpNoThrow and builds an intent to the
 * usage access settings. If no activity can handle that intent, the app details page is returned
 * instead.
 */
package cn.melberix.cupermissions.compat

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import cn.melberix.cupermissions.AndroidVersion
import cn.melberix.cupermissions.PermissionUtils

internal object PackageUsageStatsPermissionCompat {
    fun isGrantedPackagePermission(context: Context): Boolean {
        return PermissionUtils.checkOpNoThrow(context, AppOpsManager.OPSTR_GET_USAGE_STATS)
    }

    fun getPackagePermissionIntent(context: Context): Intent {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        // On Android 10+ the package URI is attached so the screen targets this app's entry.
        if (AndroidVersion.isAndroid10()) {
            intent.data = PermissionUtils.getPackageNameUri(context)
        }

        return if (PermissionUtils.areActivityIntent(context, intent)) {
            intent
        } else PermissionUtils.getApplicationDetailsIntent(context)
    }
}

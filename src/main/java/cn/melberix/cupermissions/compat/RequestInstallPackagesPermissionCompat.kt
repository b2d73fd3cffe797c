/*
 * Checks whether this app may request package installs and builds an intent to the unknown-sources
 * setting for this package. If no activity can handle it, the app details page is returned
 * instead.
 */
package cn.melberix.cupermissions.compat

import android.content.Context
import android.content.Intent
import android.provider.Settings
import cn.melberix.cupermissions.PermissionUtils

internal object RequestInstallPackagesPermissionCompat {
    fun isGrantedInstallPermission(context: Context): Boolean {
        return context.packageManager.canRequestPackageInstalls()
    }

    fun getInstallPermissionIntent(context: Context): Intent {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        intent.data = PermissionUtils.getPackageNameUri(context)
        return if (PermissionUtils.areActivityIntent(context, intent)) {
            intent
        } else PermissionUtils.getApplicationDetailsIntent(context)
    }
}

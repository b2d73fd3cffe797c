/*
 * Checks Settings.System.canWrite on Android 6+ and reports granted below that. It builds an
 * intent to the write settings screen for this package and returns the app details page when no
 * activity resolves it.
 */
package cn.melberix.cupermissions.compat

import android.content.Context
import android.content.Intent
import android.provider.Settings
import cn.melberix.cupermissions.AndroidVersion
import cn.melberix.cupermissions.PermissionUtils

internal object WriteSettingsPermissionCompat {
    fun isGrantedSettingPermission(context: Context): Boolean {
        return if (AndroidVersion.isAndroid6()) {
            Settings.System.canWrite(context)
        } else {
            true
        }
    }

    fun getSettingPermissionIntent(context: Context): Intent {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
        intent.data = PermissionUtils.getPackageNameUri(context)
        return if (PermissionUtils.areActivityIntent(context, intent)) {
            intent
        } else PermissionUtils.getApplicationDetailsIntent(context)
    }
}

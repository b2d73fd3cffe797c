/*
 * Checks the picture-in-picture app op and builds an intent to the picture-in-picture settings for
 * this package. If no activity resolves that intent, the app details page is returned instead.
 */
package cn.melberix.cupermissions.compat

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import cn.melberix.cupermissions.PermissionUtils

internal object PictureInPicturePermissionCompat {
    fun isGrantedPictureInPicturePermission(context: Context): Boolean {
        return PermissionUtils.checkOpNoThrow(context, AppOpsManager.OPSTR_PICTURE_IN_PICTURE)
    }

    fun getPictureInPicturePermissionIntent(context: Context): Intent {
        val intent = Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS")
        intent.data = PermissionUtils.getPackageNameUri(context)
        return if (PermissionUtils.areActivityIntent(context, intent)) {
            intent
        } else PermissionUtils.getApplicationDetailsIntent(context)
    }
}

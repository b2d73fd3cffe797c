/*
 * VpnService.prepare returns null once VPN consent is given, so null means granted. Otherwise its
 * consent intent is returned if an activity resolves it, else the app details page.
 */
package cn.melberix.cupermissions.compat

import android.content.Context
import android.content.Intent
import android.net.VpnService
import cn.melberix.cupermissions.PermissionUtils

internal object BindVpnServicePermissionCompat {
    fun isGrantedVpnPermission(context: Context): Boolean {
        return VpnService.prepare(context) == null
    }

    fun getVpnPermissionIntent(context: Context): Intent {
        val intent = VpnService.prepare(context)
        return if (PermissionUtils.areActivityIntent(context, intent)) {
            intent
        } else PermissionUtils.getApplicationDetailsIntent(context)
    }
}

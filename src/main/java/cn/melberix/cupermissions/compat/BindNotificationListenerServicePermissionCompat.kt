/*
 * Reports whether one of this app's notification listener services is enabled. It reads the
 * colon-separated "enabled_notification_listeners" setting through
 * PrivacyProxyCall.Proxy.getString. A listed component counts only if its package is this app and
 * its class loads in this process.
 */
package cn.melberix.cupermissions.compat

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import cn.melberix.cupermissions.AndroidVersion
import com.melberix.lunar.hook.PrivacyProxyCall

internal object BindNotificationListenerServicePermissionCompat {
    @SuppressLint("PrivateApi")
    fun isGrantedPermission(context: Context): Boolean {
        // Below Android 4.3 the setting is not read and the result is always true.
        return if (AndroidVersion.isAndroid4_3()) {
            val enabledPackages =
                PrivacyProxyCall.Proxy.getString(
                    context.contentResolver,
                    "enabled_notification_listeners"
                )

            if (enabledPackages.isNullOrEmpty()) {
                return false
            }

            for (enabledPackage in enabledPackages.split(":")) {
                val componentName = ComponentName.unflattenFromString(enabledPackage)
                // Only listeners belonging to this app are relevant
                if (componentName?.packageName != context.packageName) {
                    continue
                }

                val className = componentName?.className
                try {
                    // A listed component whose class cannot be loaded is skipped, so a stale entry
                    // does not count as granted.
                    Class.forName(className)
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                    continue
                }
                return true
            }
            false
        } else {
            true
        }
    }
}

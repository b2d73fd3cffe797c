/*
 * Two static tables drive every decision: SPECIAL pairs each settings-switch permission with a
 * starting release, a check and a page, and NEWER maps runtime permissions to the release that
 * added them. isGrantedPermission and isPermissionPermanentDenied consult SPECIAL first, then
 * NEWER, then the platform, and recurse on a replacement name where one is given. The list helpers
 * only filter arrays through them.
 */
package cn.melberix.cupermissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import cn.melberix.cupermissions.compat.AccessNotificationPolicyPermissionCompat
import cn.melberix.cupermissions.compat.BindNotificationListenerServicePermissionCompat
import cn.melberix.cupermissions.compat.BindVpnServicePermissionCompat
import cn.melberix.cupermissions.compat.PackageUsageStatsPermissionCompat
import cn.melberix.cupermissions.compat.PictureInPicturePermissionCompat
import cn.melberix.cupermissions.compat.RequestIgnoreBatteryOptimizationsPermissionCompat
import cn.melberix.cupermissions.compat.RequestInstallPackagesPermissionCompat
import cn.melberix.cupermissions.compat.ScheduleExactAlarmPermissionCompat
import cn.melberix.cupermissions.compat.SystemAlertWindowPermissionCompat
import cn.melberix.cupermissions.compat.WriteSettingsPermissionCompat

/**
 * 权限状态判断。特殊权限走各自的 compat 判断；新版本才有的危险权限在旧版本上按它所替代的权限判断
 */
internal object PermissionApi {
    /** 特殊权限：系统开始有这项开关的版本（之前视为已授予）、授予判断、设置页 */
    private class Special(val since: Int, val granted: (Context) -> Boolean, val intent: (Context) -> Intent?)

    /**
     * Keyed by the full permission string. A since of 0 runs the compat check on every release,
     * while a higher since makes the permission count as granted below that release.
     */
    private val SPECIAL = mapOf(
        "android.permission.MANAGE_EXTERNAL_STORAGE" to Special(Build.VERSION_CODES.R, { Environment.isExternalStorageManager() }) {
            // Falls back to the app details page when no activity on the device resolves the
            // all-files access action.
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, PermissionUtils.getPackageNameUri(it))
                .takeIf { intent -> PermissionUtils.areActivityIntent(it, intent) } ?: PermissionUtils.getApplicationDetailsIntent(it)
        },
        "android.permission.REQUEST_INSTALL_PACKAGES" to Special(Build.VERSION_CODES.O,
            RequestInstallPackagesPermissionCompat::isGrantedInstallPermission, RequestInstallPackagesPermissionCompat::getInstallPermissionIntent),
        "android.permission.SYSTEM_ALERT_WINDOW" to Special(0,
            SystemAlertWindowPermissionCompat::isGrantedPermission, SystemAlertWindowPermissionCompat::getPermissionIntent),
        "android.permission.WRITE_SETTINGS" to Special(0,
            WriteSettingsPermissionCompat::isGrantedSettingPermission, WriteSettingsPermissionCompat::getSettingPermissionIntent),
        "android.permission.ACCESS_NOTIFICATION_POLICY" to Special(Build.VERSION_CODES.M,
            AccessNotificationPolicyPermissionCompat::isGrantedNotDisturbPermission, AccessNotificationPolicyPermissionCompat::getNotDisturbPermissionIntent),
        "android.permission.PACKAGE_USAGE_STATS" to Special(Build.VERSION_CODES.LOLLIPOP,
            PackageUsageStatsPermissionCompat::isGrantedPackagePermission, PackageUsageStatsPermissionCompat::getPackagePermissionIntent),
        "android.permission.SCHEDULE_EXACT_ALARM" to Special(Build.VERSION_CODES.S,
            ScheduleExactAlarmPermissionCompat::isGrantedAlarmPermission, ScheduleExactAlarmPermissionCompat::getAlarmPermissionIntent),
        "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS" to Special(Build.VERSION_CODES.M,
            RequestIgnoreBatteryOptimizationsPermissionCompat::isGrantedIgnoreBatteryPermission,
            RequestIgnoreBatteryOptimizationsPermissionCompat::getIgnoreBatteryPermissionIntent),
        "android.permission.PICTURE_IN_PICTURE" to Special(Build.VERSION_CODES.O,
            PictureInPicturePermissionCompat::isGrantedPictureInPicturePermission, PictureInPicturePermissionCompat::getPictureInPicturePermissionIntent),
        "android.permission.BIND_VPN_SERVICE" to Special(0,
            BindVpnServicePermissionCompat::isGrantedVpnPermission, BindVpnServicePermissionCompat::getVpnPermissionIntent),
        "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE" to Special(0, BindNotificationListenerServicePermissionCompat::isGrantedPermission) {
            // Same fallback as above: the listener settings action is used only if some activity
            // resolves it.
            Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                .takeIf { intent -> PermissionUtils.areActivityIntent(it, intent) } ?: PermissionUtils.getApplicationDetailsIntent(it)
        },
    )

    /** 新增的危险权限 -> (新增时的版本, 之前版本上对应的权限；null 表示之前无需申请) */
    private val NEWER = mapOf(
        "android.permission.POST_NOTIFICATIONS" to (Build.VERSION_CODES.TIRAMISU to null),
        "android.permission.READ_MEDIA_IMAGES" to (Build.VERSION_CODES.TIRAMISU to "android.permission.READ_EXTERNAL_STORAGE"),
        "android.permission.READ_MEDIA_VIDEO" to (Build.VERSION_CODES.TIRAMISU to "android.permission.READ_EXTERNAL_STORAGE"),
        "android.permission.READ_MEDIA_AUDIO" to (Build.VERSION_CODES.TIRAMISU to "android.permission.READ_EXTERNAL_STORAGE"),
        "android.permission.BODY_SENSORS_BACKGROUND" to (Build.VERSION_CODES.TIRAMISU to "android.permission.BODY_SENSORS"),
        "android.permission.BLUETOOTH_SCAN" to (Build.VERSION_CODES.S to "android.permission.ACCESS_FINE_LOCATION"),
        "android.permission.BLUETOOTH_CONNECT" to (Build.VERSION_CODES.S to null),
        "android.permission.BLUETOOTH_ADVERTISE" to (Build.VERSION_CODES.S to null),
        "android.permission.ACCESS_BACKGROUND_LOCATION" to (Build.VERSION_CODES.Q to "android.permission.ACCESS_FINE_LOCATION"),
        "android.permission.ACCESS_MEDIA_LOCATION" to (Build.VERSION_CODES.Q to "android.permission.READ_EXTERNAL_STORAGE"),
        "android.permission.ACTIVITY_RECOGNITION" to (Build.VERSION_CODES.Q to null),
    )

    fun isSpecialPermission(permission: String) = SPECIAL.containsKey(permission)

    /** 特殊权限自己的设置页，其他权限为 null */
    fun getSpecialPermissionIntent(context: Context, permission: String) = SPECIAL[permission]?.intent?.invoke(context)

    /**
     * Order matters: special entries are handled before the pre-6.0 shortcut, so a special
     * permission with since 0 is still judged by its compat code on old releases.
     */
    fun isGrantedPermission(context: Context, permission: String): Boolean {
        SPECIAL[permission]?.let { special ->
            // 安卓 11 以前的所有文件访问即读写存储权限
            if (permission == "android.permission.MANAGE_EXTERNAL_STORAGE" && Build.VERSION.SDK_INT < special.since) {
                // Below Android 11 all-files access means both storage permissions. Neither is
                // special or in NEWER, so each one reaches the pre-6.0 shortcut or
                // checkSelfPermission.
                return isGrantedPermission(context, "android.permission.READ_EXTERNAL_STORAGE") &&
                        isGrantedPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
            }
            // Example: SCHEDULE_EXACT_ALARM (since API 31) on API 30 gives true without calling
            // its compat check; on API 31 the check decides.
            return Build.VERSION.SDK_INT < special.since || special.granted(context)
        }
        // 安卓 6 以下安装即授予
        if (!AndroidVersion.isAndroid6()) return true
        // Applies only when the running release predates the permission. From its since onward it
        // is an ordinary runtime permission and falls through to checkSelfPermission.
        NEWER[permission]?.let { (since, old) ->
            if (Build.VERSION.SDK_INT < since) {
                return when {
                    // Before 13 notifications have no runtime permission, so the app-level
                    // notification switch stands in for it.
                    permission == "android.permission.POST_NOTIFICATIONS" -> NotificationManagerCompat.from(context).areNotificationsEnabled()
                    // Example: on API 30 BLUETOOTH_CONNECT maps to null and is simply granted,
                    // while BLUETOOTH_SCAN maps to ACCESS_FINE_LOCATION and is checked as that.
                    old == null -> true
                    else -> isGrantedPermission(context, old)
                }
            }
        }
        // Reached only on 6.0 or later, for ordinary dangerous permissions and for newer ones on
        // releases that have them.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 申请被拒后仍不再给出解释，说明用户选了"不再询问"。特殊权限只能去设置页打开，不算永久拒绝
     */
    fun isPermissionPermanentDenied(activity: Activity, permission: String): Boolean {
        // Before 6.0 nothing is requested at runtime, and special permissions are switched on a
        // settings page, so neither can be permanently denied.
        if (!AndroidVersion.isAndroid6() || isSpecialPermission(permission)) return false
        // On a release older than the permission, the replaced permission gives the verdict; one
        // with no predecessor is never permanently denied there.
        NEWER[permission]?.let { (since, old) ->
            if (Build.VERSION.SDK_INT < since) return old != null && isPermissionPermanentDenied(activity, old)
        }
        // Meaningful only after a request was refused, since shouldShowRequestPermissionRationale
        // is also false before the first request. A granted permission is never reported.
        return !isGrantedPermission(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission)
    }

    /**
     * Returns a List of granted names in input order, unlike the array returned by the filter
     * below.
     */
    fun getGrantedPermissions(context: Context, permissions: Array<String>) = permissions.filter { isGrantedPermission(context, it) }

    fun getPermanentDeniedPermissions(activity: Activity, permissions: Array<String>) =
        permissions.filter { isPermissionPermanentDenied(activity, it) }.toTypedArray()
}

/*
 * Each public getter builds either an action intent or an explicit component intent carrying the
 * app package. It then passes that intent through page, which drops it unless an activity resolves
 * it.
 */
package cn.melberix.cupermissions

import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * 各厂商的权限设置页；设备上没有该页面时返回 null
 */
object PermissionIntentManager {
    /**
     * Resolution goes through PermissionUtils.areActivityIntent with MATCH_DEFAULT_ONLY; no match
     * yields null.
     */
    private fun page(context: Context, intent: Intent) = intent.takeIf { PermissionUtils.areActivityIntent(context, it) }

    /**
     * Targets an explicit component and passes the app's package under the packageName extra.
     */
    private fun component(context: Context, pkg: String, cls: String) =
        page(context, Intent().setComponent(ComponentName(pkg, cls)).putExtra("packageName", context.packageName))

    fun getMiuiPermissionPageIntent(context: Context) =
        page(context, Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.packageName))

    /**
     * The window page reuses the general app permission editor.
     */
    fun getMiuiWindowPermissionPageIntent(context: Context) = getMiuiPermissionPageIntent(context)

    fun getEmuiWindowPermissionPageIntent(context: Context) =
        component(context, "com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity")

    fun getColorOsWindowPermissionPageIntent(context: Context) =
        component(context, "com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity")

    fun getOriginOsWindowPermissionPageIntent(context: Context) =
        component(context, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")

    fun getOneUiWindowPermissionPageIntent(context: Context) =
        component(context, "com.android.settings", "com.android.settings.Settings\$AppDrawOverlaySettingsActivity")
}

/*
 * Checks go straight to PermissionApi, one permission at a time. Requests and settings pages are
 * delegated through the activity's support fragment manager, and with no fragment host a settings
 * page starts as a bare intent.
 */
package cn.melberix.cupermissions

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melberix.utils.util.CuActivityUtils

/**
 * 权限申请入口：申请走 [PermissionsFragment]，去设置页走 [PermissionPageFragment]
 */
object CuPermissions {
    fun isGrantedPermission(context: Context, permission: String) = PermissionApi.isGrantedPermission(context, permission)

    /**
     * True only when every permission passes; an empty list gives true, because all() over nothing
     * is true.
     */
    fun isGrantedPermissions(context: Context, vararg permissions: String) = permissions.all { isGrantedPermission(context, it) }

    @JvmName("isGrantedPermissionArray")
    fun isGrantedPermissions(context: Context, permissions: Array<String>) = isGrantedPermissions(context, *permissions)

    fun request(activity: Activity, permissions: Array<String>, callback: (Status) -> Unit) {
        // The activity must be a FragmentActivity; any other Activity fails this cast.
        PermissionsFragment.request((activity as FragmentActivity).supportFragmentManager, callback, permissions)
    }

    /**
     * 打开权限设置页；有 FragmentActivity 时由 PermissionPageFragment 打开并在返回时检查结果
     */
    fun startPermissionActivity(context: Context, permissions: Array<String>, callback: ((Status) -> Unit)? = null) {
        val activity = CuActivityUtils.getActivityByContext(context)
        if (activity is FragmentActivity) {
            PermissionPageFragment.request(activity.supportFragmentManager, permissions, callback)
        } else {
            // In this branch the callback is never invoked. NEW_TASK lets a non-activity context
            // start the page, and a null intent starts nothing.
            PermissionUtils.getSmartPermissionIntent(context, permissions)?.let { context.startActivity(it.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
    }
}

package cn.melberix.ui.common.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import cn.melberix.cupermissions.CuPermissions
import cn.melberix.cupermissions.Status

/**
 * 运行时权限申请：申请期间显示用途说明；结果先按 firstRequestAction 判断是否算通过（默认全部授予才算），
 * 未通过时交给 secondRequestAction（参数为结果与这组权限之前是否申请过，返回 true 表示调用方已处理），
 * 否则被永久拒绝时引导去设置页（autoJump 直接跳转，否则先弹 setTitle 提示），最后 deniedCallback(false)。
 */
object CvRequestPermissionHelper {
    fun requestPermission(
        activity: Activity,
        permissions: Array<String>,
        descTitle: String,
        descContent: String,
        setTitle: String,
        firstRequestAction: ((Status) -> Boolean)? = null,
        secondRequestAction: ((Status, Boolean) -> Boolean)? = null,
        deniedCallback: (Boolean) -> Unit,
        autoJump: Boolean = true,
    ) {
        if (CuPermissions.isGrantedPermissions(activity, permissions)) return deniedCallback(true)
        val sp = activity.getSharedPreferences("cv_request_permission", Context.MODE_PRIVATE)
        val key = permissions.sorted().joinToString(",")
        val desc = AlertDialog.Builder(activity).setTitle(descTitle).setMessage(descContent).show()
        CuPermissions.request(activity, permissions) { status ->
            desc.dismiss()
            val requested = sp.getBoolean(key, false)
            sp.edit().putBoolean(key, true).apply()
            when {
                status.isGrant() || firstRequestAction?.invoke(status) == true -> deniedCallback(true)
                secondRequestAction?.invoke(status, requested) == true -> Unit
                else -> {
                    if (status == Status.PERMANENTDENIED) goSetting(activity, permissions, setTitle, autoJump)
                    deniedCallback(false)
                }
            }
        }
    }

    private fun goSetting(activity: Activity, permissions: Array<String>, setTitle: String, autoJump: Boolean) {
        if (autoJump) return CuPermissions.startPermissionActivity(activity, permissions)
        AlertDialog.Builder(activity).setMessage(setTitle)
            .setPositiveButton(android.R.string.ok) { _, _ -> CuPermissions.startPermissionActivity(activity, permissions) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}

/*
 * Shared helpers for the permission module: a main-thread handler for delayed result checks,
 * intent resolution tests, AppOps queries, and the choice of a settings intent for a set of
 * permissions.
 */
package cn.melberix.cupermissions

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

object PermissionUtils {
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    /**
     * 从设置页返回后系统写回授权状态需要一点时间，延迟后再判断
     */
    fun postActivityResult(permissions: Array<String>, runnable: Runnable) {
        // Example: an array with any special permission waits 500 ms, and a purely runtime set
        // waits 300 ms.
        postDelayed(runnable, if (permissions.any { PermissionApi.isSpecialPermission(it) }) 500L else 300L)
    }

    fun containsPermission(permissions: Array<String>, permission: String) = permissions.contains(permission)

    fun getPackageNameUri(context: Context): Uri = Uri.parse("package:" + context.packageName)

    fun getApplicationDetailsIntent(context: Context) =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, getPackageNameUri(context))

    @OptIn(ExperimentalContracts::class)
    fun areActivityIntent(context: Context, intent: Intent?): Boolean {
        // The contract lets callers treat intent as non-null after a true result, with no further
        // check.
        contract { returns(true) implies (intent != null) }
        return intent != null && context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
    }

    /** 按 AppOps 的 op 名判断 */
    fun checkOpNoThrow(context: Context, opName: String): Boolean {
        val appOps = context.getSystemService(AppOpsManager::class.java)
        // Only MODE_ALLOWED counts; ignored, errored or default modes all give false.
        return appOps.checkOpNoThrow(opName, context.applicationInfo.uid, context.packageName) == AppOpsManager.MODE_ALLOWED
    }

    /** 隐藏的 op：按字段名取 op 码（取不到用 defaultOp），反射调用 checkOpNoThrow(int, int, String) */
    fun checkOpNoThrow(context: Context, opFieldName: String, defaultOp: Int): Boolean {
        val appOps = context.getSystemService(AppOpsManager::class.java)
        return try {
            // A missing or unreadable field falls back to defaultOp.
            val op = runCatching { AppOpsManager::class.java.getDeclaredField(opFieldName).getInt(null) }.getOrDefault(defaultOp)
            val method = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.java, Int::class.java, String::class.java)
            method.invoke(appOps, op, Binder.getCallingUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            // Any reflection failure is treated as allowed, so the op reads as granted.
            true
        }
    }

    /**
     * 只有一个特殊权限时跳到它自己的设置页，其余情况跳应用详情页
     */
    fun getSmartPermissionIntent(context: Context, permissions: Array<String>?): Intent? {
        // singleOrNull is null for a null, empty or multi-element array, and all of those go to
        // the app details page. A single non-special permission does too.
        val single = permissions?.singleOrNull() ?: return getApplicationDetailsIntent(context)
        return PermissionApi.getSpecialPermissionIntent(context, single) ?: getApplicationDetailsIntent(context)
    }
}

/*
 * Drives one request. request collects the missing permissions and hands them to a headless
 * InvisibleFragment. On the result, the permanently denied ones go to the forward callback, or
 * else finish runs. finish recomputes the outcome from the live grant state, so results after a
 * trip to settings are also current.
 */
package com.melberix.toolssdk.permissionx.request

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.melberix.toolssdk.permissionx.PermissionX

/**
 * 一次权限请求: 未授权的权限由不可见的 Fragment 向系统申请; 被永久拒绝且设置了 onForwardToSettings 时交给它引导去设置页
 */
class PermissionBuilder internal constructor(val activity: FragmentActivity, private val permissions: List<String>) {
    /**
     * Optional; when it is null, permanent denials go straight to finish. It is read when the
     * system result arrives.
     */
    private var forwardCallback: ((ForwardScope, List<String>) -> Unit)? = null
    /**
     * Set by request; until then finish reports nothing.
     */
    private var requestCallback: ((Boolean, List<String>, List<String>) -> Unit)? = null

    fun onForwardToSettings(callback: (scope: ForwardScope, deniedList: List<String>) -> Unit): PermissionBuilder {
        forwardCallback = callback
        return this
    }

    fun request(callback: (allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit) {
        requestCallback = callback
        // Example: CAMERA granted and RECORD_AUDIO not gives denied = [RECORD_AUDIO], and only
        // that one is asked for.
        val denied = permissions.filterNot { PermissionX.isGranted(activity, it) }
        // Nothing to ask: reports allGranted true at once, without adding the fragment.
        if (denied.isEmpty()) {
            finish()
            return
        }
        fragment().requestNow(denied) { permanentlyDenied ->
            val forward = forwardCallback
            // Permissions that are denied but can still be asked do not trigger the forward path;
            // they end in finish with allGranted false.
            if (permanentlyDenied.isNotEmpty() && forward != null) forward(ForwardScope(this), permanentlyDenied) else finish()
        }
    }

    /** 打开应用设置页, 返回后执行 callback */
    fun forwardToSettings(callback: () -> Unit) {
        fragment().openSettings(callback)
    }

    /** 按当前授权状态回调结果 */
    internal fun finish() {
        // partition keeps the original order; allGranted is true only when denied is empty.
        val (granted, denied) = permissions.partition { PermissionX.isGranted(activity, it) }
        requestCallback?.invoke(denied.isEmpty(), granted, denied)
    }

    /**
     * There is one fragment per activity, found by TAG and shared by every builder on that
     * activity.
     */
    private fun fragment(): InvisibleFragment {
        val manager = activity.supportFragmentManager
        (manager.findFragmentByTag(TAG) as? InvisibleFragment)?.let { return it }
        // commitNow attaches the fragment before returning, which requestPermissions and
        // startActivityForResult need.
        return InvisibleFragment().also { manager.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
    }

    /**
     * Headless fragment that owns the system request and the settings round trip. It holds one
     * pending callback of each kind, and a new call replaces the old one.
     */
    class InvisibleFragment : Fragment() {
        private var onResult: ((List<String>) -> Unit)? = null
        private var onSettingsBack: (() -> Unit)? = null

        internal fun requestNow(permissions: List<String>, onResult: (permanentlyDenied: List<String>) -> Unit) {
            this.onResult = onResult
            @Suppress("DEPRECATION")
            requestPermissions(permissions.toTypedArray(), REQUEST_CODE)
        }

        internal fun openSettings(callback: () -> Unit) {
            onSettingsBack = callback
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
            @Suppress("DEPRECATION")
            startActivityForResult(intent, SETTINGS_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // Handles only its own REQUEST_CODE.
            if (requestCode != REQUEST_CODE) return
            // Permanently denied means not granted and no rationale to show. A missing
            // grantResults entry counts as not granted.
            val permanentlyDenied = permissions.filterIndexed { i, p ->
                grantResults.getOrNull(i) != android.content.pm.PackageManager.PERMISSION_GRANTED &&
                        !shouldShowRequestPermissionRationale(p)
            }
            onResult?.invoke(permanentlyDenied)
            // Cleared so that a repeated delivery cannot call the same callback twice.
            onResult = null
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // resultCode is ignored, because the callback's finish reads the grant state again.
            if (requestCode == SETTINGS_CODE) {
                onSettingsBack?.invoke()
                onSettingsBack = null
            }
        }
    }

    companion object {
        private const val TAG = "CMToolsPermissionFragment"
        /**
         * Distinct codes let the fragment tell permission results apart from the settings return.
         */
        private const val REQUEST_CODE = 2001
        private const val SETTINGS_CODE = 2002
    }
}

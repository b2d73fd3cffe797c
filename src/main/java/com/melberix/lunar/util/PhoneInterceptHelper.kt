/*
 * Checks and requests the runtime permissions and the call-screening role that call interception
 * needs, keeping the results as process-wide state in a singleton.
 * checkAllPhoneInterceptPermission rebuilds the shared permissions list with whichever permissions
 * are still denied. The request methods read that list right after, so the check must run before
 * each request. If any permission would show a rationale, the user is sent to this app's system
 * settings page instead of the dialog, and isFromSettingPage is set. The role methods are separate
 * and act only from Android Q.
 */
package com.melberix.lunar.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

object PhoneInterceptHelper {
    /**
     * The four permissions checked by checkNecessaryPermission. This set is independent of the
     * permissions list, so a true result there does not mean checkAllPhoneInterceptPermission also
     * returns true.
     */
    private val necessaryPermissions = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.ANSWER_PHONE_CALLS
    )
    /**
     * Filled only by checkAllPhoneInterceptPermission, with the permissions still denied, in the
     * order they are checked. It stays empty until that method first runs on Android M or later.
     */
    var permissions: MutableList<String> = ArrayList()
        private set
    val phonePermissions = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS
    )

    /**
     * Java callers see getIsFromSettingPage and setIsFromSettingPage instead of Kotlin's default
     * isFromSettingPage and setFromSettingPage names.
     */
    @get:JvmName("getIsFromSettingPage")
    @set:JvmName("setIsFromSettingPage")
    var isFromSettingPage = false
    /**
     * Process-wide flags that nothing in this object reads or sets.
     */
    var hasShowPhoneInterceptFailDialogInMain = false
    var hasShowPhoneInterceptFailDialogInSetting = false
    /**
     * Clears isFromSettingPage first, even when it then returns early. The request uses code 100,
     * so the result arrives in the activity's onRequestPermissionsResult.
     */
    fun requestPermission(activity: Activity?) {
        isFromSettingPage = false
        if (activity == null || activity.isDestroyed) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // Besides returning when everything is granted, this call refills permissions, which the
        // loop and request below depend on.
        if (checkAllPhoneInterceptPermission(activity)) {
            return
        }
        // If any permission in the list would show a rationale, the whole request goes to settings
        // instead.
        for (permission in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                gotoSystemSettings(activity)
                return
            }
        }
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), 100)
    }

    /**
     * Asks for the caller's list, but skips it entirely when the full set from
     * checkAllPhoneInterceptPermission is already granted, whatever the list holds.
     */
    fun requestPermission(activity: Activity?, requestPermissions: List<String>) {
        isFromSettingPage = false
        if (activity == null || activity.isDestroyed) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        if (checkAllPhoneInterceptPermission(activity)) {
            return
        }

        for (permission in requestPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                gotoSystemSettings(activity)
                return
            }
        }
        ActivityCompat.requestPermissions(activity, requestPermissions.toTypedArray(), 100)
    }

    /**
     * There is no version check here, because below M the check returns true and callbacks gets
     * true at once. When the settings page is opened instead, callbacks is never called, and
     * isFromSettingPage stays true until the next requestPermission.
     */
    @SuppressLint("CheckResult")
    fun requestPermissionWithCallBack(activity: FragmentActivity, callbacks: ((isSuccess: Boolean) -> Unit)?) {
        if (checkAllPhoneInterceptPermission(activity)) {
            callbacks?.invoke(true)
            return
        }

        for (permission in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                gotoSystemSettings(activity)
                return
            }
        }

        // RxPermissions emits one Boolean, which is true only if every requested permission was
        // granted. callbacks runs before any redirect to settings.
        RxPermissions(activity)
                .request(*permissions.toTypedArray())
                .subscribe { hasPermission ->
                    callbacks?.invoke(hasPermission)
                    if (!hasPermission) {
                        // A permission that no longer shows a rationale was denied permanently
                        for (permission in permissions) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                gotoSystemSettings(activity)
                                return@subscribe
                            }
                        }
                    }
                }
    }

    // 检测电话拦截所需的必要权限
    fun checkNecessaryPermission(context: Context): Boolean {
        for (permission in necessaryPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Returns false for a missing or destroyed activity, and true below Android M, where
     * permissions is left unchanged. READ_PHONE_NUMBERS and ANSWER_PHONE_CALLS are only required from Android O.
     */
    fun checkAllPhoneInterceptPermission(activity: Activity?): Boolean {
        if (activity == null || activity.isDestroyed) {
            return false
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        // A fresh list on each call drops entries left from the previous check. The casts below
        // hold because the list is always an ArrayList here.
        permissions = ArrayList()
        // Example: on Android O with only READ_CALL_LOG denied, the list becomes [READ_CALL_LOG]
        // and the method returns false.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (permissions as ArrayList<String>).add(Manifest.permission.READ_PHONE_NUMBERS)
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            (permissions as ArrayList<String>).add(Manifest.permission.CALL_PHONE)
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            (permissions as ArrayList<String>).add(Manifest.permission.WRITE_CALL_LOG)
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BROADCAST_STICKY) != PackageManager.PERMISSION_GRANTED) {
            (permissions as ArrayList<String>).add(Manifest.permission.BROADCAST_STICKY)
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            (permissions as ArrayList<String>).add(Manifest.permission.MODIFY_AUDIO_SETTINGS)
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (permissions as ArrayList<String>).add(Manifest.permission.ANSWER_PHONE_CALLS)
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            (permissions as ArrayList<String>).add(Manifest.permission.READ_CALL_LOG)
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            (permissions as ArrayList<String>).add(Manifest.permission.READ_PHONE_STATE)
        }

        return permissions.size == 0
    }

    /**
     * Sets the flag even when activity is null and nothing is started. The uri names this app's
     * package, so this app's details page opens.
     */
    fun gotoSystemSettings(activity: Activity?) {
        isFromSettingPage = true
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity?.packageName, null)
        intent.data = uri
        activity?.startActivity(intent)

    }

    /**
     * Uses request code 10 and does nothing below Android Q.
     */
    fun requestRole(activity: Activity?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val intent = (activity?.getSystemService(Context.ROLE_SERVICE) as? RoleManager)?.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)
            activity?.startActivityForResult(intent, 10)
        }
    }

    /**
     * Returns false when no RoleManager is returned for the role service.
     */
    fun isDefaultPhoneInterceptApp(context: Context): Boolean {
        return (context.getSystemService(Context.ROLE_SERVICE) as? RoleManager)?.isRoleHeld(RoleManager.ROLE_CALL_SCREENING) ?: false
    }
}

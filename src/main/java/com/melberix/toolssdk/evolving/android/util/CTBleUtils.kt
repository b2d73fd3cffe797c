/*
 * Builds a JSON diagnostic string that describes the Bluetooth permission situation for a given
 * source, code and availability state. It combines several facts: the permissions declared in the
 * manifest, runtime grant checks for scan, connect and fine location, the device and target SDK
 * levels, and, for a MissPermission state, the short names of the missing permissions. The context
 * comes from CTContextUtils. When that context is null, every declared and granted flag reports
 * false and target_sdk reports -1.
 */
package com.melberix.toolssdk.evolving.android.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.taltaria.jdcrble.state.JdcrBleAvailableState
import org.json.JSONObject

object CTBleUtils {

    internal fun buildBlePermissionContext(
        source: String,
        code: Int,
        state: JdcrBleAvailableState,
        requestResult: String? = null
    ): String {
        // A null context counts as not granted, so there is no null check at the call sites.
        fun isGranted(context: Context?, permission: String): Boolean {
            return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        val context = CTContextUtils.getApplicationContext()
        // Any failure in the package lookup becomes an empty set, and so does a null
        // requestedPermissions array. Either way the declared flags read false instead of
        // throwing.
        val declaredPermissions = runCatching {
            context?.packageManager
                ?.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                ?.requestedPermissions
                ?.toSet()
                .orEmpty()
        }.getOrDefault(emptySet())
        // Only a MissPermission state adds names here; any other state gives an empty string.
        // Example: android.permission.BLUETOOTH_SCAN and android.permission.BLUETOOTH_CONNECT
        // become "BLUETOOTH_SCAN,BLUETOOTH_CONNECT".
        val missingPermissions = (state as? JdcrBleAvailableState.MissPermission)
            ?.permission
            ?.joinToString(",") { it.substringAfterLast('.') }
            .orEmpty()
        return JSONObject().apply {
            put("source", source)
            put("code", code)
            // This records the simple name of the state's runtime class, so each subtype shows up
            // under its own name.
            put("available_state", state::class.java.simpleName)
            put("missing_permissions", missingPermissions)
            put("sdk_int", Build.VERSION.SDK_INT)
            put("target_sdk", context?.applicationInfo?.targetSdkVersion ?: -1)
            put("context_available", context != null)
            put("scan_declared", declaredPermissions.contains(Manifest.permission.BLUETOOTH_SCAN))
            put("connect_declared", declaredPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT))
            put("scan_granted", isGranted(context, Manifest.permission.BLUETOOTH_SCAN))
            put("connect_granted", isGranted(context, Manifest.permission.BLUETOOTH_CONNECT))
            put("fine_location_granted", isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION))
            // The key is left out entirely when no request result is given, rather than stored as
            // null.
            requestResult?.let { put("request_result", it) }
        }.toString()
    }
}

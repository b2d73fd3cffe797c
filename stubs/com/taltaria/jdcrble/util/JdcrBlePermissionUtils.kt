// Stand-in (device): the BLE library's permission helper: whether a missing-permission list names a location permission.
package com.taltaria.jdcrble.util

import android.Manifest

object JdcrBlePermissionUtils {
    fun isMissLocationPermission(permission: List<String>): Boolean =
        permission.any { it == Manifest.permission.ACCESS_FINE_LOCATION || it == Manifest.permission.ACCESS_COARSE_LOCATION }
}

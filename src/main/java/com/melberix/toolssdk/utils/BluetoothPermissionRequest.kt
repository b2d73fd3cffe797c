/*
 * Builds the runtime permission list for Bluetooth scanning and connecting, and tests a permission
 * request against it. androidSPermission always starts with fine and coarse location and adds the
 * first entry of each of the client's recommended scan and connect lists. getBluetoothPermission
 * returns that list as an array. The two checks search a caller's requested permissions for a
 * match.
 */
package com.melberix.toolssdk.utils

import android.Manifest
import android.os.Build
import com.polidea.rxandroidble2_melberix.RxBleClient

object BluetoothPermissionRequest {

    /**
     * 获取蓝牙权限
     * @param client RxBleClient
     * @return Array<String> 权限列表
     */
    @JvmStatic
    fun getBluetoothPermission(client: RxBleClient?): Array<String> {
        return androidSPermission(client).toTypedArray()
    }

    /**
     * 获取Android S的权限
     * @param client RxBleClient
     * @return MutableList<String> 权限列表
     */
    private fun androidSPermission(client: RxBleClient?): MutableList<String> {
        // With a null client, only the two location permissions are returned. Entries are not
        // deduplicated, so a permission that is first in both recommended lists appears twice.
        val permission = mutableListOf(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        client?.recommendedScanRuntimePermissions?.apply {
            if (isNotEmpty()) {
                permission.addAll(listOf(get(0)))
            }
        }
        client?.recommendedConnectRuntimePermissions?.apply {
            if (isNotEmpty()) {
                permission.addAll(listOf(get(0)))
            }
        }
        return permission
    }

    /**
     * 判断是否是请求了Android S的蓝牙权限
     * @param requestPermissions List<String>
     * @param client RxBleClient
     * @return Boolean 是否请求了蓝牙权限
     */
    fun isRequestAndroidSBlueEnablePermissionGranted(
        requestPermissions: List<String>, client: RxBleClient?
    ): Boolean {
        // Below Android S this is always false. On S and later, any overlap returns true,
        // including one on the location permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            for (permission in androidSPermission(client)) {
                for (i in requestPermissions.indices) {
                    if (requestPermissions[i] == permission) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 判断是否请求了位置权限
     * @param requestPermissions List<String>
     * @param client RxBleClient
     * @return Boolean 是否请求了位置权限
     */
    fun isRequestLocationPermissionGranted(
        requestPermissions: List<String>, client: RxBleClient?
    ): Boolean {
        // Matches only against the client's recommended scan permissions, not the fixed location
        // pair. A null client gives false.
        val locationPermission = client?.recommendedScanRuntimePermissions
        for (i in requestPermissions.indices) {
            if (locationPermission != null) {
                for (permission in locationPermission) {
                    if (requestPermissions[i] == permission) {
                        return true
                    }
                }
            }
        }
        return false
    }
}

/*
 * Asks a fragment for Bluetooth scanning runtime permissions and checks the results that come
 * back. Both request methods use one request code, and both result checks accept only that code.
 * Each request method has a matching result check: the location request with
 * isRequestLocationPermissionGranted, and the Android S request with
 * isRequestAndroidSBlueEnablePermissionGranted. The S check rebuilds its list with
 * androidSPermission, so it should be given the same RxBleClient that was used for the request.
 */
package com.dranorel.creativestore.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.Fragment
import com.polidea.rxandroidble2_melberix.RxBleClient

object BluetoothPermissionRequest {
    private const val LOCATION_PERMISSION_REQUEST = 9358

    /**
     * Requests only the first of the client's recommended scan permissions.
     */
    @JvmStatic
    fun requestLocationPermission(fragment: Fragment, rxBleClient: RxBleClient) {
        val recommendedScanRuntimePermissions = rxBleClient.recommendedScanRuntimePermissions
        fragment.requestPermissions(arrayOf(recommendedScanRuntimePermissions[0]), LOCATION_PERMISSION_REQUEST)
    }

    @JvmStatic
    fun requestAndroidSBlueEnablePermission(fragment: Fragment, rxBleClient: RxBleClient) {
        // Below Android S nothing is requested, so this call produces no permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val scanPermission = androidSPermission(rxBleClient)
            fragment.requestPermissions(
                scanPermission.toTypedArray(),
                LOCATION_PERMISSION_REQUEST
            )
        }
    }

    /**
     * Lists fine and coarse location, then the first recommended scan and first recommended
     * connect permission when a client is given. With a null client only the two location
     * permissions remain.
     */
    private fun androidSPermission(rxBleClient: RxBleClient?): MutableList<String> {
        val scanPermission = mutableListOf<String>(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        if (rxBleClient != null) {
            scanPermission.addAll(listOf(rxBleClient.recommendedScanRuntimePermissions[0]))
            scanPermission.addAll(listOf(rxBleClient.recommendedConnectRuntimePermissions[0]))
        }
        return scanPermission
    }

    fun isRequestAndroidSBlueEnablePermissionGranted(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        rxBleClient: RxBleClient?
    ): Boolean {
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST -> {
                // Below S this branch ends without a return, so the method yields false even when
                // the request code matches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val scanPermission = androidSPermission(rxBleClient)
                    // Returns true when a listed permission is granted and no listed permission
                    // other than a location one is denied. For example, fine location granted with
                    // scan denied yields false.
                    var granted = false
                    for (i in permissions.indices) {
                        for (permission in scanPermission) {
                            if (permissions[i] == permission) {
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    granted = true
                                } else if (permission != Manifest.permission.ACCESS_FINE_LOCATION &&
                                    permission != Manifest.permission.ACCESS_COARSE_LOCATION
                                ) {
                                    return false
                                }
                            }
                        }
                    }
                    return granted
                }

            }
        }
        return false
    }

    /**
     * Returns true once any permission in the result that is among the client's recommended scan
     * permissions was granted. It checks all of them, although the request asked only for the
     * first. A null client or a different request code gives false.
     */
    fun isRequestLocationPermissionGranted(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        rxBleClient: RxBleClient?
    ): Boolean {
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST -> {
                val scanPermission = rxBleClient?.recommendedScanRuntimePermissions
                for (i in permissions.indices) {
                    scanPermission?.forEach {
                        if (permissions[i] == it && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            return true
                        }
                    }

                }

            }
        }
        return false
    }
}

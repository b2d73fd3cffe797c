/*
 * Streams device locations as a Flow and looks up a city name for a location. locationFlow checks
 * permission, picks a provider with getProvider, and registers one listener for that provider and
 * also for the network provider. It unregisters the listener in awaitClose. With oneShot the flow
 * ends after the first fix; it ends without a value when permission is missing or registration
 * throws.
 */
package com.melberix.zhongcao.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.melberix.lunar.hook.PrivacyProxyCall
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.util.Locale

@SuppressLint("MissingPermission")
fun Context.locationFlow(oneShot: Boolean = true): Flow<Location> = callbackFlow {
    // Closing before any registration gives collectors an empty flow.
    if (!checkLocationPermission(this@locationFlow)) {
        close()
        return@callbackFlow
    }
    val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // In one-shot mode the first fix from either provider ends the flow; otherwise both
            // providers keep sending into the same channel.
            trySend(location)
            if (oneShot) {
                close()
            }
        }

        override fun onLocationChanged(locations: MutableList<Location>) {
            // The default delivers a batch by calling the single-location overload for each entry.
            super.onLocationChanged(locations)
        }

        override fun onFlushComplete(requestCode: Int) {

        }

        override fun onStatusChanged(
            provider: String?,
            status: Int,
            extras: Bundle?,
        ) {

        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onProviderDisabled(provider: String) {

        }
    }
    val locationManager = this@locationFlow.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    try {
        val provider = getProvider(locationManager)
        PrivacyProxyCall.Proxy.requestLocationUpdates(locationManager, provider, 0, 0f, locationListener)
        // 网络定位
        if (provider != LocationManager.NETWORK_PROVIDER) {
            PrivacyProxyCall.Proxy.requestLocationUpdates(
                locationManager,
                LocationManager.NETWORK_PROVIDER,
                0,
                0f,
                locationListener,
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Closing still runs awaitClose, so any listener registered before the failure is removed.
        close()
    }

    // Keeps the flow open until it is closed or the collector cancels, then removes the listener
    // from every provider.
    awaitClose {
        locationManager.removeUpdates(locationListener)
    }
}

/**
 * Returns the first match's locality, or an empty string when there is no match, no locality or an
 * exception.
 */
fun getCityNameFromLocation(context: Context, location: Location): String {
    return try {
        val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(
            location.latitude,
            location.longitude,
            1,
        )
        addresses?.firstOrNull()?.locality ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * getBestProvider may return a disabled provider because enabledOnly is false; GPS is the fallback
 * when nothing matches.
 */
@SuppressLint("MissingPermission")
private fun getProvider(locationManager: LocationManager): String {
    // 设置查询条件
    val criteria = Criteria()
    // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
    criteria.accuracy = Criteria.ACCURACY_FINE
    // 设置是否要求海拔
    criteria.isAltitudeRequired = true
    // 设置是否要求方位
    criteria.isBearingRequired = false
    // 设置是否要求速度
    criteria.isSpeedRequired = false
    // 设置电量消耗等级
    criteria.powerRequirement = Criteria.POWER_LOW

    // 按查询条件获取最合适的Provider，没有时使用GPS
    return locationManager.getBestProvider(criteria, false) ?: LocationManager.GPS_PROVIDER
}

/**
 * True if either fine or coarse location permission is granted.
 */
fun checkLocationPermission(context: Context): Boolean {
    val hasPermission =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
    return hasPermission || (
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        )
}

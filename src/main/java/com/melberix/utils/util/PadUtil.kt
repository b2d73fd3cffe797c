/*
 * Decides once per process whether the device counts as a tablet and caches the answer. The checks
 * run in order and stop at the first positive: screen size in dp, CuDeviceUtils.isTablet(),
 * per-manufacturer model and property checks, a boolean resource, and finally an exact model
 * whitelist. A separate extension looks for multi-window markers in the configuration string.
 */
package com.melberix.utils.util

import android.content.Context
import android.content.res.Resources
import android.os.Build
import cn.melberix.utils.R

private const val DEVICE_SCREEN_INCHES_PHONE_DIVIDER_PAD = 7.3
/**
 * hasInit and cacheTableResult form the process-wide cache. Later calls return the cached value
 * and ignore their context. hasInit is set before any check runs, so a first call with a null
 * context still fixes the result for the rest of the process.
 */
private var hasInit: Boolean = false
private var cacheTableResult: Boolean = false
private val padWhiteList = listOf(
    "JDN2-AL50",
    "VRD-W09",
    "JDN2-W09HN",
    "S6",
)
fun isPadDevice(context: Context? = CuUtils.getApp()): Boolean {
    if (hasInit) return cacheTableResult
    hasInit = true
    var isPadDevice = false
    context?.resources?.let { res ->
        if (res.configuration.smallestScreenWidthDp >= 600) isPadDevice = true
        else {
            // Pixels divided by density give dp, not inches. For example, 1080 px at density 2.75
            // is about 393 dp.
            val widthInches = res.displayMetrics.run { widthPixels / density }
            val heightInches = res.displayMetrics.run { heightPixels / density }
            // The shorter side is compared, so orientation does not matter. A 393 dp width stays
            // below 600 and falls through to the next check.
            val devicePixels = widthInches.coerceAtMost(heightInches)
            isPadDevice = devicePixels >= 600f
        }
    }
    if (isPadDevice) {
        cacheTableResult = true
        return true
    }
    isPadDevice = CuDeviceUtils.isTablet()
    if (isPadDevice) {
        cacheTableResult = true
        return true
    }
    isPadDevice = checkManufacturerProperties()
    if (isPadDevice) {
        cacheTableResult = true
        return true
    }
    // This is skipped when context or its resources are null, which leaves isPadDevice false.
    context?.resources?.apply {
        isPadDevice = this.getBoolean(R.bool.utils_isTablet)
    }
    if (!isPadDevice) {
        // This is an exact, case-sensitive match on Build.MODEL, used only when the resource says
        // false.
        isPadDevice = padWhiteList.contains(Build.MODEL)
    }
    cacheTableResult = isPadDevice
    return cacheTableResult
}
@androidx.annotation.RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
private fun checkManufacturerProperties(): Boolean {
    val manufacturer = Build.MANUFACTURER.lowercase()
    val model = Build.MODEL.lowercase()
    // Manufacturer and model are lowercased before the substring checks, and unlisted
    // manufacturers return false. In the two branches that read the characteristics property, any
    // exception falls back to the model check alone.
    return when {
        manufacturer.contains("huawei") || manufacturer.contains("honor") -> {
            try {
                val prop = System.getProperties().getProperty("ro.build.characteristics")
                prop.contains("tablet", ignoreCase = true) || model.contains("pad", ignoreCase = true) || model.contains("mediapad", ignoreCase = true)
            } catch (_: Exception) {
                model.contains("pad", ignoreCase = true)
            }
        }
        manufacturer.contains("xiaomi") -> {
            try {
                val prop = System.getProperties().getProperty("ro.build.characteristics", "")
                prop.contains("tablet", ignoreCase = true) || model.contains("pad", ignoreCase = true) || Build.DEVICE.lowercase().contains("nabu")
            } catch (_: Exception) {
                model.contains("pad", ignoreCase = true)
            }
        }
        manufacturer.contains("oppo") -> {
            model.contains("pad", ignoreCase = true) || model.contains("tablet", ignoreCase = true)
        }
        manufacturer.contains("vivo") -> {
            model.contains("pad", ignoreCase = true)
        }
        manufacturer.contains("lenovo") -> {
            model.contains("tab", ignoreCase = true) || model.contains("tb-", ignoreCase = true)
        }
        else -> false
    }
}
fun Context.isMagicWindow(): Boolean {
    val newConfig = this.resources.configuration.toString()
    // Any one of the three substrings in Configuration.toString() is enough to return true.
    return newConfig.contains("hwMultiwindow-magic") ||
            newConfig.contains("miui-magic-windows") ||
            newConfig.contains("hw-magic-windows")
}

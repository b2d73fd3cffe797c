/*
 * Device description whose brand, model and system version default to the running device's Build
 * values.
 */
package com.melberix.toolssdk.model.dsbridge

import android.os.Build

data class DeviceInfo(
    val androidId: String? = null,
    val appName: String? = null,
    val appVersion: String? = null,
    val brand: String? = Build.BRAND,
    val model: String? = Build.MODEL,
    val systemVersion: String? = Build.VERSION.RELEASE
)

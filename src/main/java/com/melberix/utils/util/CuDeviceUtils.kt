/*
 * Forwards tablet detection and the unique device id lookup to utilcode's DeviceUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.DeviceUtils

object CuDeviceUtils {
    fun isTablet() = DeviceUtils.isTablet()
    fun getUniqueDeviceId() = DeviceUtils.getUniqueDeviceId()
}

/*
 * Gives the device brand, model and Android release string, read from Build again on each property
 * access.
 */
package com.callera.cutils.util

import android.os.Build

object DeviceUtils {
    /*获取手机品牌*/
    val phoneBrand: String
        get() = Build.BRAND

    /*获取手机型号*/
    val phoneModel: String
        get() = Build.MODEL

    /*获取系统版本号*/
    val oSVersion: String
        get() = Build.VERSION.RELEASE
}

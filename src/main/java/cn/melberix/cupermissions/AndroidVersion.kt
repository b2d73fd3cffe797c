/*
 * Version gates comparing SDK_INT with a release by >=, so each holds on that release and all
 * later ones; isAndroid10 is true on API 29 and 30 alike.
 */
package cn.melberix.cupermissions

import android.os.Build

object AndroidVersion {
    fun isAndroid13() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    fun isAndroid11() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    fun isAndroid10() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    fun isAndroid6() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    fun isAndroid4_4() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    fun isAndroid4_3() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
}

/*
 * Opens the system Bluetooth settings screen through an intent action; a null activity does
 * nothing.
 */
package com.melberix.toolssdk.utils

import android.app.Activity
import android.content.Intent

object BluetoothUtils {

    /**
     * 跳转蓝牙设置页面
     * @param activity Activity?
     */
    fun skipBleSettingsPage(activity: Activity?) {
        activity?.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
    }
}

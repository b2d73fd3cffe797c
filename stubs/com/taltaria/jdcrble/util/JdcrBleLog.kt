// Stand-in (device): the BLE library's log, to logcat.
package com.taltaria.jdcrble.util

import android.util.Log

object JdcrBleLog {
    fun i(msg: String) {
        Log.i("JdcrBle", msg)
    }
}

/*
 * Writes debug messages to Logcat under the CMAppUpdateSDK tag with a timestamp prefix. Each line
 * is also kept in a list created on first use. Nothing happens unless CMAppUpdateHelper.isDebug is
 * true.
 */
package com.melberix.cmappupdate.utils

import android.annotation.SuppressLint
import android.util.Log
import com.melberix.cmappupdate.CMAppUpdateHelper
import java.text.SimpleDateFormat
import java.util.Date

object LogUtils {

    private var logList: MutableList<String>? = null
    @SuppressLint("SimpleDateFormat")
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    fun log(msg: String) {
        if (CMAppUpdateHelper.isDebug) {
            val text = "${format.format(Date())}：$msg"
            if (logList == null)
                logList = mutableListOf()
            logList?.add(text)
            Log.e("CMAppUpdateSDK", text)
        }
    }

}

/*
 * Collects app, OS and device values into one object when it is constructed, and getNewJson
 * serializes a fresh instance with GsonUtil. Each call therefore reads the current user id,
 * channel, device id and tablet flag again.
 */
package com.melberix.lunar.webview

import android.os.Build

import cn.melberix.android.account.util.DeviceInformationUtil

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.Utils
import com.melberix.lunar.bean.NoProguard
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.SystemUtil

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class CourseAppInfo @Throws(UnsupportedEncodingException::class) constructor() : NoProguard {

        val user_id: Long = MelbeRixHelper.userId
        val sys: String = "android"
        val app_ser: String = "2.6.2"
        val sys_ver: String = Build.VERSION.RELEASE
        val channel: String = SystemUtil.getChannel()
        val app_name: String = "lunarb2c"
        /**
         * Brand and model are joined by a space and URL-encoded, so that space becomes "+". This
         * encoding call is why the constructor declares UnsupportedEncodingException.
         */
        val model: String = URLEncoder.encode(
                DeviceInformationUtil.getPhoneBrand() + " " + DeviceInformationUtil.getPhoneModel(),
                "utf-8"
        )
        val deviceId: String = DeviceUtils.getUniqueDeviceId(true)
        val app_pid: String = "YOUR_APP_PID"
        val is_pad: Boolean = SystemUtil.isPad(Utils.getApp())

    companion object {
        @Throws(UnsupportedEncodingException::class)
        fun getNewJson(): String {
            return GsonUtil.getInstance().toJson(CourseAppInfo())
        }
    }
}

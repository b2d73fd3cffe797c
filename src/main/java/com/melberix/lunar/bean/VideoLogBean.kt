/*
 * Builds a flat string map describing a video playback event, merging caller-supplied VideoInfo
 * with device, app and user details. A caller fills a VideoInfo and passes it to getVideoLog,
 * which reads network, brand, model, OS, density, resolution and device id from
 * DeviceInformationUtil, plus package name, app version and the cached user id.
 */
package com.melberix.lunar.bean

import cn.melberix.android.account.util.DeviceInformationUtil
import cn.melberix.android.account.util.PlatformConfig

import com.melberix.lunar.MainApplication
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SystemUtil

class VideoLogBean {
    companion object {
        /**
         * Returns 0 when no user info is cached, otherwise the cached id as an Int.
         */
        fun uid(): Int =
            MelbeRixHelper.getCachedUserInfo()?.let { it.id!!.toInt() } ?: 0
    }

    /**
     * Builds a fresh map on each call; level and env are constants, so only uid, the device fields
     * and the four VideoInfo fields can differ between calls.
     */
    fun getVideoLog(videoInfo: VideoInfo): HashMap<String, String> {
        val videoLog = HashMap<String, String>()
        videoLog["event"] = "视频播放"
        videoLog["level"] = "error"
        videoLog["net"] = DeviceInformationUtil.getCurrentNetType()
        videoLog["uid"] = "${uid()}"
        videoLog["platform"] = "android"
        videoLog["brand"] = "${DeviceInformationUtil.getPhoneBrand()}"
        videoLog["model"] = DeviceInformationUtil.getPhoneModel()
        videoLog["os"] = DeviceInformationUtil.getOsVersion()
        videoLog["package_name"] = PlatformConfig.getContext().packageName
        videoLog["package_version"] = SystemUtil.getAppVersionName()
        videoLog["density"] = DeviceInformationUtil.getDensity().toString()
        videoLog["resolution"] = DeviceInformationUtil.getScreenResolution()
        videoLog["devid"] = DeviceInformationUtil.getIMEI(MainApplication.get().applicationContext)
        videoLog["env"] = "RELEASE"
        videoLog["video_url"] = videoInfo.videoUrl
        videoLog["video_name"] = videoInfo.videoName
        videoLog["code"] = "${videoInfo.code}"
        videoLog["log"] = videoInfo.log
        return videoLog
    }

    /**
     * Mutable input filled before getVideoLog; unset fields are logged with their defaults, so
     * code becomes "1".
     */
    class VideoInfo {
        var videoUrl = ""
        var videoName = ""
        var code = 1
        var log = ""
    }
}

/*
 * Turns callbacks from the live module into local logs, user toasts and analytics reports.
 * onBusinessLog forwards straight to SensorsCustomReport.reportCommonEvent. onLogEvent dispatches
 * on eventName, and every branch first copies each map entry into a CMLog custom log as an index
 * before committing it under a branch-specific title. Some branches then show a toast, and the two
 * join-failure branches also call reportJoinAgoraRoomFail.
 */
package com.melberix.lunar.util

import com.melberix.cmlog.CMLog
import com.melberix.live.listener.OnLiveDataChangeListener
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuStringUtils

class AgoraLiveDataChangeListener : OnLiveDataChangeListener {
    override fun onBusinessLog(eventId: String, map: HashMap<String, String>?) {
        SensorsCustomReport.reportCommonEvent(eventId, map)
    }

    override fun onLogEvent(eventName: String, map: HashMap<String, String>?) {
        when (eventName) {
            "another_im_login" -> {
                CMLog.createCustomLog().apply {
                    if (map != null) {
                        for ((key, value) in map) {
                            addIndex(key, value)
                        }
                    }
                }.commitLog("其他im设备登录")
                toastError(R.string.another_im_login)
            }

            "live_room_un_support" -> {
                CMLog.createCustomLog().apply {
                    if (map != null) {
                        for ((key, value) in map) {
                            addIndex(key, value)
                        }
                    }
                }.commitLog("不支持的直播类型")
                // The toast text comes from the map's "toast" entry, so the caller supplies the
                // wording; when the map or key is absent, null is passed through.
                toastError(map?.get("toast"))
            }

            "live_interface_error" -> {
                CMLog.createCustomLog().apply {
                    if (map != null) {
                        for ((key, value) in map) {
                            addIndex(key, value)
                        }
                    }
                }.commitLog("获取直播数据失败")
                // The checks run in order, so a payload carrying both error_code 401 and status 3
                // takes the login-expired path and never shows the live-ended message.
                when {
                    map?.get("error_code") == "401" -> {
                        toastError(R.string.load_creation_expired)
                        // A 401 means the login has expired, so the user is shown the message and
                        // then sent to the login screen.
                        goToLoginUi()
                    }

                    map?.get("status") == "3" -> {
                        // Unlike the other branches, this one resolves the resource to a String
                        // via CuStringUtils before toasting.
                        toastError(CuStringUtils.getString(R.string.main_current_live_end))
                    }

                    else -> {
                        toastError(R.string.plugin_load_data_error)
                    }
                }
            }

            "live_room_error" -> {
                CMLog.createCustomLog().apply {
                    if (map != null) {
                        for ((key, value) in map) {
                            addIndex(key, value)
                        }
                    }
                }.commitLog("进入直播间失败")
                toastError(R.string.enter_live_error)
                // This branch reads launch_state_value and launch_state_name as the error code and
                // message, and any missing key is reported as an empty string.
                SensorsCustomReport.reportJoinAgoraRoomFail(
                    errorCode = map?.get("launch_state_value") ?: "",
                    errorMsg = map?.get("launch_state_name") ?: "",
                    roomId = map?.get("roomId") ?: "",
                    roomType = map?.get("roomType") ?: ""
                )
            }

            "onJoinRoomFailure" -> {
                // The log title here is the event name itself, and no toast follows, so a failed
                // room join is only logged and reported.
                CMLog.createCustomLog().apply {
                    if (map != null) {
                        for ((key, value) in map) {
                            addIndex(key, value)
                        }
                    }
                }.commitLog("$eventName")
                // This branch takes error_code and error_msg rather than the launch_state keys
                // used for live_room_error.
                SensorsCustomReport.reportJoinAgoraRoomFail(
                    errorCode = map?.get("error_code") ?: "",
                    errorMsg = map?.get("error_msg") ?: "",
                    roomId = map?.get("roomId") ?: "",
                    roomType = map?.get("roomType") ?: ""
                )
            }

            else -> {
                // Unrecognised events are only logged under their own name, with no toast and no
                // analytics report.
                CMLog.createCustomLog().apply {
                    if (map != null) {
                        for ((key, value) in map) {
                            addIndex(key, value)
                        }
                    }
                }.commitLog(eventName)
            }
        }
    }
}

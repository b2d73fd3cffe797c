/*
 * Sends Bluetooth analytics events for permission status, device discovery, connect and
 * disconnect. startDiscover must run before discoverResult, because the two share startMillis to
 * time the scan.
 */
package com.melberix.toolssdk.func.logevent

object BleLogEventUtils {

    /**
     * Stays 0 until startDiscover runs, so a discoverResult without it reports the seconds since
     * the epoch.
     */
    private var startMillis: Long = 0

    /**
     * 蓝牙权限
     */
    fun permission(bleStatus: Int) {
        // Success means the status is exactly 106; every other code is a failure whose reason
        // comes from getPermissionDesc.
        ToolSDKLogEventUtils.sendEvent(
            "ct_sdk_bluetooth_permission",
            106 == bleStatus,
            getPermissionDesc(bleStatus),
            true
        )
    }

    /**
     * 开始蓝牙扫描，记录起始时间
     */
    fun startDiscover() {
        startMillis = System.currentTimeMillis()
    }

    fun discoverResult(
        status: Boolean,
        names: Array<String>?,
        failureReason: String? = null
    ) {
        // Converts milliseconds to seconds, e.g. 2500 ms becomes 2.5f and is sent as "2.5"; a null
        // names array sends null.
        val duration = (System.currentTimeMillis() - startMillis) / 1000f
        ToolSDKLogEventUtils.sendEventMultipleAny(
            "ct_sdk_bluetooth_discover", status, failureReason, mapOf(
                "ct_local_names" to names?.toList(),
                "duration" to duration.toString()
            ),
            true
        )
    }


    /**
     * 蓝牙连接
     * @param isSuccess 是否连接成功
     * @param failReason 连接失败原因
     */
    fun connect(isSuccess: Boolean, failReason: String? = null, localName: String? = null) {
        ToolSDKLogEventUtils.sendEvent("ct_sdk_bluetooth_connect", isSuccess, failReason, true)
    }

    /**
     * 蓝牙断开连接
     * @param failReason 断开原因
     */
    fun disconnect(failReason: String) {
        // Always logged with result true; only the reason varies.
        ToolSDKLogEventUtils.sendEvent("ct_sdk_bluetooth_disconnect", true, failReason, false)
    }

    /**
     * Codes outside 100 to 107 fall through to null, the same as the granted code 106.
     */
    fun getPermissionDesc(status: Int): String? {
        var reason: String? = null
        when (status) {
            100 -> reason = "未知错误"
            104 -> reason = "蓝牙未开启"
            105 -> reason = "定位未开启"
            106 -> reason = null // 等于106是权限允许，失败原因为空即可
            107 -> reason = "没有蓝牙权限"
            103 -> reason = "定位权限未允许"
            102 -> reason = "当前设备无蓝牙"
            101 -> reason = "多次快速启停扫描"
        }
        return reason
    }

}

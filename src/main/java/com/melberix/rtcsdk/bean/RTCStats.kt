package com.melberix.rtcsdk.bean

/**
 * 引擎状态信息
 * 引擎运行状态信息。
 *
 * @property rtt 网络延迟
 * @property uplinkPacketLoss 上行丢包率
 * @property downlinkPacketLoss 下行丢包率
 * @property sendBytes 发送字节数
 * @property receiveBytes 接收字节数
 * @property appCpuUsage 应用 cpu 使用率
 * @property systemCpuUsage 系统 cpu 使用率
 * @property appMemoryUsage 应用内存占用
 * @property sendBytesPerSecond 每秒发送字节数
 * @property receiveBytesPerSecond 每秒接收字节数
 */
data class RTCStats(
    val rtt: Int,
    val uplinkPacketLoss: Int,
    val downlinkPacketLoss: Int,
    val sendBytes: Long,
    val receiveBytes: Long,
    val appCpuUsage: Double,
    val systemCpuUsage: Double = 0.00,
    val appMemoryUsage: Double? = null,
    val sendBytesPerSecond: Long,
    val receiveBytesPerSecond: Long
)

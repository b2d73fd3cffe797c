package com.melberix.rtcsdk.bean

import com.melberix.rtcsdk.enums.RTCEngineType
import com.melberix.rtcsdk.enums.RTCLogLevel
import com.melberix.rtcsdk.enums.RTCScene

/**
 * 引擎配置参数类
 * SDK 初始化时传入的配置参数
 *
 * @property engineType RTC 引擎类型
 * @property rtcScene RTC 场景
 * @property userId 用户 ID
 * @property appId SDK appId
 * @property token SDK token
 * @property room 房间 ID
 * @property logLevel 日志输出等级
 * @property reconnectTimeLimit 重连时间限制
 * @property mediaParams 媒体参数
 * @property needShowRemoteScreenShareView 是否需要显示远端屏幕共享视图
 * @property joinChannelTimeLimit 获取加入频道结果超时时间
 */
data class RTCEngineConfig(
    val engineType: RTCEngineType,
    val rtcScene: RTCScene,
    val userId: String?,
    val appId: String?,
    val token: String?,
    val room: String?,
    val logLevel: RTCLogLevel = RTCLogLevel.INFO,
    val reconnectTimeLimit: Int? = null,
    val mediaParams: RTCMediaParams = RTCMediaParams(),
    val needShowRemoteScreenShareView: Boolean = false,
    val joinChannelTimeLimit: Long? = 5000
)

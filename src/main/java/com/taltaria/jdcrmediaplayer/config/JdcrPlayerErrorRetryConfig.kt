package com.taltaria.jdcrmediaplayer.config

/**
 * 错误重试配置
 *
 * @property retryTimes 通用重试次数
 * @property manifestRetryTimes 仅针对清单文件的重试次数
 * @property mediaRetryTimes 仅针对媒体文件的重试次数
 * @property initRetryTimes 初始数据的重试次数
 */
data class JdcrPlayerErrorRetryConfig(
    val retryTimes: Int = 1,

    val manifestRetryTimes: Int = 1,

    val mediaRetryTimes: Int = 1,

    val initRetryTimes: Int = 1
)

package com.melberix.callmodule.entity

/**
 * 通话模块配置
 *
 * @property apiHost 通话接口所在服务的 set_url 名
 * @property gatewayHost 网关服务的 set_url 名
 * @property rtcAppId 声网 appId
 * @property screenShareEnabled 是否开启屏幕共享业务
 */
data class VCCommonConfig(val apiHost: String, val gatewayHost: String, val rtcAppId: String, val screenShareEnabled: Boolean)

/*
 * Holds the process-wide configuration the module reads: host, exposure reporting, toast, feed
 * click, image loading and network settings, plus fixed feature flags and the platform. The
 * exposure, toast, feed-click and network configs are installed through bind methods before use.
 * FollowHelper reads them with safe calls, so an unbound config just skips that action. The
 * network config falls back to a built-in default.
 */
package com.melberix.zhongcao.helper

import com.melberix.zhongcao.config.ZcExposureConfig
import com.melberix.zhongcao.config.ZcFeedsClickConfig
import com.melberix.zhongcao.config.ZcHostConfig
import com.melberix.zhongcao.config.ZcImageLoadConfig
import com.melberix.zhongcao.config.ZcToastConfig
import com.melberix.zhongcao.config.ZhongCaoNetConfig

import okhttp3.Interceptor

/**
 * @Description: 入口配置
 */
object ZcHelper {

    // 接口配置
    var hostConfig: ZcHostConfig? = null
    // 日志上报配置
    var exposureConfig: ZcExposureConfig? = null
        /**
         * The private setters leave the bind methods as the only outside way to change these, and
         * binding null clears them.
         */
        private set
    // Toast配置
    var toast: ZcToastConfig? = null
        private set
    // Feeds点击
    var zcFeedsClick: ZcFeedsClickConfig? = null
        private set
    // 图片加载
    var imageLoad: ZcImageLoadConfig? = null

    // 是否显示举报按钮
    val showReportIcon: Boolean = true

    // 是否显示消息入口
    val showNotificationIcon: Boolean = true

    // 是否显示城市Tab
    val showCityTab: Boolean = true

    // 平台标识
    val platform: Platform = Platform.LunarB2c

    fun bindFeedsClick(zcFeedsClick: ZcFeedsClickConfig?) {
        this.zcFeedsClick = zcFeedsClick
    }

    fun bindToastConfig(toast: ZcToastConfig?) {
        this.toast = toast
    }

    fun bindExposureConfig(exposureConfig: ZcExposureConfig?) {
        this.exposureConfig = exposureConfig
    }

    private var mNetConfig: ZhongCaoNetConfig? = null

    fun bindNetConfig(zhongCaoNetConfig: ZhongCaoNetConfig?) {
        this.mNetConfig = zhongCaoNetConfig
    }

    private val DEFAULT_ZHONG_CAO_NET_CONFIG by lazy {
        object : ZhongCaoNetConfig {
            override fun baseUrl(): String = "https://backend.example"

            override fun interceptors(): List<Interceptor>? {
                return null
            }
        }
    }

    /**
     * Never returns null: an unbound or null-bound config yields the lazily built default, which
     * has no interceptors.
     */
    fun getNetConfig(): ZhongCaoNetConfig = mNetConfig ?: DEFAULT_ZHONG_CAO_NET_CONFIG
}

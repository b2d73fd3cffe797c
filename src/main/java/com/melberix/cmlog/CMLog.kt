/*
 * Entry point of the logging component. init stores the config and starts the network config
 * helpers, createCustomLog hands out a ParamMap to fill, and updateUserId changes the user id in
 * the stored config.
 */
package com.melberix.cmlog

import android.app.Application
import com.melberix.cmlog.config.CMConfig
import com.melberix.cmlog.helper.CMLogConfigHelper
import com.melberix.cmlog.network.NetworkConfigHelper
import com.melberix.cmlog.utils.ParamMap
import retrofit2.Retrofit

/**
 * FileName: CMLog.kt
 * Profile: 自定义日志入口
 */
object CMLog {
  /**
   * 初始化：保存配置，并用 [retrofit] 从服务器获取阿里云配置（成功后日志才会上报）
   */
  fun init(application: Application, config: CMConfig?, retrofit: Retrofit?) {
    CMLogConfigHelper.init(application, config)
    NetworkConfigHelper.init()
    NetworkConfigHelper.bindNetworkComponent(retrofit)
  }

  /**
   * 创建一条自定义日志，addIndex / add 后 commitLog 上报
   */
  fun createCustomLog(): ParamMap = ParamMap.createMap()

  /**
   * 登录后更新日志中带的 user_id
   */
  fun updateUserId(userId: String?) {
    // Does nothing if no config has been stored.
    CMLogConfigHelper.config?.userId = userId
  }
}

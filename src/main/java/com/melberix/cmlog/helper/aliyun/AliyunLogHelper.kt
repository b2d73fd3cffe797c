/*
 * Builds and owns one Aliyun LogProducerClient and sends custom log records through it.
 * initAliyunLog must run first with the credentials supplied by the server or the cache; until
 * then addCustomLog drops records silently. Each re-init destroys the previous client before
 * creating the next, so only one producer is kept. Each record carries log_type, the content map
 * as text, every extra pair, and the app info and user id from CMLogConfigHelper. Every failure is
 * caught and printed rather than thrown.
 */
package com.melberix.cmlog.helper.aliyun

import android.app.Application
import android.text.TextUtils
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.melberix.cmlog.helper.CMLogConfigHelper
import com.melberix.cmlog.utils.LogUtils
import java.io.File

/**
 * 封装了 [LogProducerClient] 的各种操作
 */
object AliyunLogHelper {
  private var aliyunClient: LogProducerClient? = null

  /**
   * 阿里云的初始化需要使用到后台返回给我们的 云的相关信息，比如分配的 key、账户等信息，所以需要在 网络请求 成功结束或者拿到本地缓存信息后才进行初始化
   */
  internal fun initAliyunLog(
      application: Application?,
      key: String?,
      secret: String?,
      channel: String?,
      endpoint: String?,
      project: String?,
      store: String?,
      topic: String?,
      token: String?
  ) {
    try {
      // Each topic gets its own directory under filesDir; with no application the path becomes "/"
      // followed by the topic.
      val logDir = "${application?.filesDir?.absolutePath ?: ""}/$topic"
      File(logDir).let {
        if (!it.exists()) {
          it.mkdirs()
        }
      }
      // With no token, the producer is built from key and secret alone; otherwise the token is
      // passed as well.
      val logConfig: LogProducerConfig = if (TextUtils.isEmpty(token)) {
        LogProducerConfig(application, endpoint, project, store, key, secret)
      } else {
        LogProducerConfig(application, endpoint, project, store, key, secret, token)
      }
      logConfig.setTopic(topic)
      logConfig.addTag("sdk_version", "1.0.6-SNAPSHOT")
      logConfig.addTag("channel", channel)
      // Batches are capped at 1 MiB or 1024 records with a 3000 ms packet timeout, and the
      // in-memory buffer is capped at 64 MiB.
      logConfig.setPacketLogBytes(1024 * 1024)
      logConfig.setPacketLogCount(1024)
      logConfig.setPacketTimeout(3000)
      logConfig.setMaxBufferLimit(64 * 1024 * 1024)
      logConfig.setSendThreadCount(5)
      logConfig.setPersistentFilePath("$logDir/log.dat")
      // Unsent logs persist to log.dat in the topic directory, up to 10 files of 5 MiB each and
      // 65536 records.
      logConfig.setPersistent(1)
      logConfig.setPersistentForceFlush(1)
      logConfig.setPersistentMaxFileCount(10)
      logConfig.setPersistentMaxFileSize(1024 * 1024 * 5)
      logConfig.setPersistentMaxLogCount(1024 * 64)
      // The old producer is destroyed first so that a second init does not leave two clients
      // running.
      aliyunClient?.destroyLogProducer()
      aliyunClient = null
      aliyunClient = LogProducerClient(logConfig) { resultCode, _, errorMessage, _, _ ->
        LogUtils.log("阿里云日志上报结果：$resultCode，$errorMessage")
      }
      LogUtils.log("阿里云日志初始化完成")
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }

  /**
   * 向阿里云发送自定义日志
   */
  internal fun addCustomLog(logContent: Map<String, String?>?,
      logType: String?,
      extras: Map<String, String?>?
  ) {
    try {
      // Records are dropped until initAliyunLog has created a client.
      if (aliyunClient == null) return
      val log = Log()
      log.putContent("log_type", logType)
      if (null != logContent) {
        log.putContent("log_content", logContent.toString())
      }
      if (null != extras) {
        for ((key, value) in extras) {
          // Null extra values are stored as empty strings.
          log.putContent(key, value ?: "")
        }
      }
      addDefaultInfo(log)
      aliyunClient?.addLog(log, 1)
      LogUtils.log("阿里云上报了一条日志信息")
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }

  /**
   * 需要追加默认数据，比如：
   * 1、当前 app 的版本信息
   * 2、登录的 uid 等信息
   */
  private fun addDefaultInfo(log: Log) {
    log.putContent("app_info", CMLogConfigHelper.getAppInfo())
    log.putContent("user_id", CMLogConfigHelper.getUserId())
  }
}

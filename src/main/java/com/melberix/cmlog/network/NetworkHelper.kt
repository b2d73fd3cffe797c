/*
 * Fetches the Aliyun logging configuration from the server and starts AliyunLogHelper with it,
 * falling back to the cached config. initConfig creates CMService once and then calls
 * getInitConfigData. Response code 100 stores the response through KVHelper and initializes
 * logging; any other code or a request error triggers a retry. retryTimes is shared by every call,
 * so after three retries across the object's lifetime the cached config is used instead.
 */
package com.melberix.cmlog.network

import android.annotation.SuppressLint
import com.melberix.cmlog.data.resp.InitConfigResp
import com.melberix.cmlog.helper.CMLogConfigHelper
import com.melberix.cmlog.helper.KVHelper
import com.melberix.cmlog.helper.aliyun.AliyunLogHelper
import com.melberix.cmlog.network.service.CMService
import com.melberix.cmlog.utils.RxUtils
import org.json.JSONObject
import retrofit2.Retrofit

object NetworkHelper {
  private var cmService: CMService? = null
  private var retryTimes = 0

  /**
   * 配置网络组件初始化信息
   */
  internal fun initConfig(retrofit: Retrofit) {
    if (cmService == null) {
      cmService = retrofit.create(CMService::class.java)
    }
    getInitConfigData()
  }

  /**
   * 从服务器获取初始化需要的 Aliyun 配置信息
   */
  @SuppressLint("CheckResult")
  fun getInitConfigData() {
    val akskReq = JSONObject()
    // The time in seconds forms both the body and the signed part of the Authorization token, so
    // both come from the same JSON.
    akskReq.put("time", System.currentTimeMillis() / 1000)
    // 第一个参数使用默认值
    cmService?.getConfigData(authorization = CMLogConfigHelper.getToken(akskReq), body = akskReq.toString())
        ?.map {
          // A retry starts a new request from inside this map, before the current chain completes.
          if (it.code == 100) {
            val resp = it.data as InitConfigResp
            updateInitConfigData(resp)

            // 更新了缓存信息以后，直接初始化阿里云的日志模块 --Start
            if (null != CMLogConfigHelper.application) {
              AliyunLogHelper.initAliyunLog(CMLogConfigHelper.application,
                  resp.access_key,
                  resp.secret_key,
                  CMLogConfigHelper.getChannel(),
                  resp.endpoint,
                  resp.project,
                  resp.store,
                  resp.topic,
                  resp.token ?: "")
            }
            // 更新了缓存信息以后，直接初始化阿里云的日志模块 --End
          } else {
            // For example, four failed responses push retryTimes to 1, 2 and 3, and the fourth
            // failure falls back to the cache.
            if (retryTimes < 3) {
              retryTimes += 1
              getInitConfigData()
            } else {
              getInitConfigDataFail()
            }
          }
        }?.compose(RxUtils.applySchedulers())
        ?.subscribe({ }, {
          if (retryTimes < 3) {
            retryTimes += 1
            getInitConfigData()
          } else {
            getInitConfigDataFail()
          }
        })
  }

  internal fun getInitConfigDataFail() {
    try {
      // 如果是服务器失败了，就从缓存中获取数据，使用缓存中的配置初始化阿里云
      val localResp = KVHelper.getLocalConfig()
      // Without a cached config, logging stays uninitialized, and any exception here is swallowed.
      if (localResp != null) {
        AliyunLogHelper.initAliyunLog(CMLogConfigHelper.application,
            localResp.access_key,
            localResp.secret_key,
            CMLogConfigHelper.getChannel(),
            localResp.endpoint,
            localResp.project,
            localResp.store,
            localResp.topic,
            localResp.token ?: "")
      }
    } catch (e: Throwable) {
    }
  }

  /**
   * 更新给与的阿里云 sdk 的配置信息
   */
  private fun updateInitConfigData(resp: InitConfigResp) {
    // The response is persisted so that getInitConfigDataFail can rebuild the client from it
    // later.
    KVHelper.updateLocalConfig(resp)
  }
}

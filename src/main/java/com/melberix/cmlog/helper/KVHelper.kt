/*
 * Persists an InitConfigResp as JSON under a single CuKV key, so getLocalConfig parses back the
 * last value that updateLocalConfig wrote.
 */
package com.melberix.cmlog.helper

import cn.melberix.core.CuKV
import com.melberix.cmlog.data.resp.InitConfigResp
import com.melberix.cmlog.utils.GsonGet

/**
 * 缓存服务器下发的阿里云配置，请求失败时使用
 */
internal object KVHelper {
  private const val KEY_CONFIG = "cmlog_init_config"

  fun getLocalConfig(): InitConfigResp? =
      GsonGet.get().fromJson(CuKV.get().getString(KEY_CONFIG), InitConfigResp::class.java)

  fun updateLocalConfig(resp: InitConfigResp) {
    CuKV.get().putString(KEY_CONFIG, GsonGet.get().toJson(resp))
  }
}

/*
 * Receives the host's Retrofit instance and, when it is non-null, marks networking as ready and
 * starts the config fetch through NetworkHelper.
 */
package com.melberix.cmlog.network

import retrofit2.Retrofit

object NetworkConfigHelper {
  private var builderSet: MutableSet<Int>? = null
  private var retrofit: Retrofit? = null
  private var networkInit: Boolean = false

  /**
   * 安装组件配置
   */
  internal fun init() {
    builderSet = mutableSetOf()
  }

  internal fun bindNetworkComponent(retrofit: Retrofit?) {
    this.retrofit = retrofit
    if (retrofit != null) {
      networkInit = true
      NetworkHelper.initConfig(retrofit)
    }
  }

}

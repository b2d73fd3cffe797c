/*
 * Keeps tab settings in a process-wide singleton of LiveData; defaultTab is created on first
 * access, while the two tab fields are created as soon as the object loads.
 */
package com.melberix.zhongcao.logic

import androidx.lifecycle.MutableLiveData
import com.melberix.zhongcao.bean.feeds.AiTabConfig
import com.melberix.zhongcao.bean.feeds.AiTabResp

//tab配置信息放到此存储
object ConfigContent {
    //首页tab内容
    val defaultTab: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    //tabs
    val aiTabConfig: MutableLiveData<AiTabConfig> = MutableLiveData<AiTabConfig>()
    val aiTabResp: MutableLiveData<AiTabResp> = MutableLiveData<AiTabResp>()
}

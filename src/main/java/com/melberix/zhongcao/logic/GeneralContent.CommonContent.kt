/*
 * Holds two app-wide observable values in a singleton as LiveData, each created on first access,
 * so any screen can post to or observe them.
 */
package com.melberix.zhongcao.logic

import androidx.lifecycle.MutableLiveData
import com.melberix.zhongcao.bean.config.HotspotInfo

object CommonContent {
    // 账号异常处理content
    val unLoginText: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    //热门话题
    val hotspotInfo: MutableLiveData<HotspotInfo> by lazy {
        MutableLiveData<HotspotInfo>()
    }

}

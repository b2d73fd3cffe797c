/*
 * Keeps app-wide shared state in nested singleton objects. Most entries are MutableLiveData that
 * observers watch for changes, and most of those are created lazily on first access. The user type
 * and switch flags are plain vars, so readers get no change notice.
 */
package com.melberix.zhongcao.logic

import androidx.lifecycle.MutableLiveData
import com.melberix.zhongcao.bean.config.HotspotInfo
import com.melberix.zhongcao.bean.feeds.AiTabConfig
import com.melberix.zhongcao.bean.feeds.AiTabResp

/**
 * 存放一些公共数据
 */
object GeneralContent {

    /**
     * 公共数据
     */
    object CommonContent {

        /**
         * 游客显示文案
         */
        val unLoginText by lazy { MutableLiveData<String>() }

        /**
         * 浮窗信息存储
         */
        val hotspotInfo by lazy { MutableLiveData<HotspotInfo>() }
        }


    /**
     * 用户 类型
     */
    object UserType {

        /**
         * Stays null until assigned.
         */
        var b2cUserType: String? = null
    }

    /**
     * 路由
     */
    object RouterContent {
        /**
         * LiveData keeps the last route, so a new observer gets it at once.
         */
        val messageRoute by lazy { MutableLiveData<String>() }
    }


    /**
     * Both flags read false until assigned.
     */
    object Switches {

        /**
         * 公版的开关
         */
        var commonSwitch = false


        /**
         * 分享开关
         */
        var shareSwitch = false


    }

    object HomeEmailContent {

        /**
         * Observers are not called until a value is set.
         */
        val email by lazy { MutableLiveData<String>() }
        val wcOffiaccount by lazy { MutableLiveData<String>() }
    }

    /**
     * 配置相关数据
     */
    object ConfigContent {

        /**
         * 默认选择那个tab
         */
        val defaultTab by lazy { MutableLiveData<String>() }

        /**
         * ai中草 tab配置
         */
        val aiTabConfig = MutableLiveData<AiTabConfig>()

        /**
         * ai中草 tab信息
         */
        val aiTabResp = MutableLiveData<AiTabResp>()

    }

}

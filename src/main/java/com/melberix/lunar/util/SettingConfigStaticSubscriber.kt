/*
 * Publishes the static config to SettingConfigHelper.staticConfigData. Failures and network errors
 * publish the fallback StaticConfigBean("true", true), so observers still get a value.
 */
package com.melberix.lunar.util

import cn.melberix.audiofocus.manager.CuAudioFocusManager
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.StaticConfigBean
import com.melberix.lunar.retro2.response.CommonSubcriber

class SettingConfigStaticSubscriber : CommonSubcriber<StaticConfigBean?>() {
    override fun onFailure(code: String, msg: String) {
        SettingConfigHelper.staticConfigData.value = StaticConfigBean("true", true)
        CMLog.createCustomLog()
            .addIndex("code", code)
            .addIndex("msg", msg)
            .commitLog("获取静态配置接口失败")
    }

    override fun onNetError(code: String, msg: String) {
        SettingConfigHelper.staticConfigData.value = StaticConfigBean("true", true)
        CMLog.createCustomLog()
            .addIndex("code", code)
            .addIndex("msg", msg)
            .commitLog("获取静态配置接口失败")

    }

    override fun onSuccess(bean: StaticConfigBean?) {
        // Only the exact string "true" disables the audio-focus SDK. A null bean is still
        // published as null.
        if (bean?.closeAudioFocus == "true") {
            CuAudioFocusManager.disableSdk()
        }
        SettingConfigHelper.staticConfigData.value = bean
    }
}

/*
 * Handles the result of the splash settings request and stores what it returns in
 * SettingConfigHelper's shared state. On success it updates the offline-toolkit upgrade status,
 * records whether a download-app item exists, publishes the bean to currentData, and applies the
 * HTTP DNS flag and X5 settings. On failure, and on most network errors, it stamps lastRequestTime
 * and starts X5 without a key. An SSL handshake error with code "600" instead re-requests both the
 * settings and static configs after 2000 ms, using the shared tryTimes counter.
 */
package com.melberix.lunar.util

import android.os.SystemClock
import android.text.TextUtils
import cn.melberix.ui.web.MelberixWebConfig
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.SplashConfigBean
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.util.webview.QbWebViewUtil
import com.melberix.utils.util.CuEncodeUtils
import com.melberix.utils.util.CuThreadUtils
import com.prinetia.xzz.http.RetrofitManager
import org.json.JSONObject

/** 首页开屏配置接口回调 */
class SettingConfigFetchSubscriber : CommonSubcriber<SplashConfigBean?>() {
    override fun onFailure(code: String, msg: String) {
        CMLog.createCustomLog()
            .addIndex("code", code)
            .addIndex("msg", msg)
            .commitLog("开屏接口异常")
        SettingConfigHelper.lastRequestTime = SystemClock.elapsedRealtime()
        QbWebViewUtil.initX5Sdk(null)

        try {
            JSONObject(msg).get("error_code")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNetError(code: String, msg: String) {
        CMLog.createCustomLog()
            .addIndex("code", code)
            .addIndex("msg", msg)
            .commitLog("开屏接口异常")

        if (TextUtils.equals("600", code) && msg.contains("javax.net.ssl.SSLHandshakeException")) {
            // The counter goes up before the check, so the first three SSL failures each schedule
            // a retry. The fourth returns early and skips initX5Sdk. Nothing in this class resets
            // tryTimes.
            SettingConfigHelper.tryTimes++
            if (SettingConfigHelper.tryTimes > 3) return
            CuThreadUtils.runOnUiThreadDelayed({
                SettingConfigHelper.getSettingConfig()
                SettingConfigHelper.getStaticConfig()
            }, 2000)
        } else {
            // Only non-SSL network errors stamp the time; the retry path leaves lastRequestTime
            // unchanged.
            SettingConfigHelper.lastRequestTime = SystemClock.elapsedRealtime()
        }
        QbWebViewUtil.initX5Sdk(null)
    }

    override fun onSuccess(bean: SplashConfigBean?) {
        //处理 离线工具包 下载 状态判断
        CmEditorUpdateManager.changeUpgradeStatus(MelbeRixHelper.isLogin(), bean?.offlineToolkitDownloadSwitch == true, bean?.openingTermCourseEditorTypeList ?: emptyList())
        SettingConfigHelper.lastRequestTime = SystemClock.elapsedRealtime()
        bean?.apply {
            //判断是否有 下载app入口
            SettingConfigHelper.hasDownloadAppItem = false
            userPageConfig?.others?.forEach { vo ->
                val item = vo.items?.firstOrNull { it.type == "DOWNLOAD_CODEMAOAPP" }
                if (item != null) {
                    SettingConfigHelper.hasDownloadAppItem = true
                }
            }

            SettingConfigHelper.currentData.value = bean
            //httpDNS降级配置
            RetrofitManager.httpDnsFlag = httpDnsFlag
            QbWebViewUtil.initX5Sdk(String(CuEncodeUtils.base64Decode(x5lk), charset("UTF-8")))
            // A missing switch counts as enabled.
            MelberixWebConfig.enableX5FromServer(x5BrowserEngineSwitch ?: true)
        }
    }
}

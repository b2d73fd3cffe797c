/*
 * Initialises the Tencent X5 (TBS) web engine on a single-thread pool and registers the app's web
 * config and JS bridge. initX5Sdk first stores any new license key. It returns early if X5 is
 * already the core or an init is in flight. Otherwise it sets up the framework and then either
 * authenticates or goes straight to preInit. A persisted auth flag links app launches: a
 * successful authentication sets it so later runs skip that step, and a failed authentication or
 * view init clears it. localPreInitCallback reports the init result and resets the in-flight flag.
 */
package com.melberix.lunar.util.webview

import android.text.TextUtils
import cn.melberix.ui.web.MelberixWebConfig
import cn.melberix.ui.web.bridge.CommonH5JsInterface
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.webview.CourseAppInfo
import com.melberix.utils.util.CuThreadUtils
import com.prinetia.xzz.utils.SPUtil
import com.tencent.smtt.export.external.interfaces.IAuthRequestCallback
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsFramework
import com.tencent.smtt.sdk.WebSettings
import java.util.HashMap

object QbWebViewUtil {
    /**
     * Computed once on first access by appending a pad or phone suffix, chosen by
     * SystemUtil.isPad, to the engine's default user agent.
     */
    val currentUA: String by lazy {
        return@lazy WebSettings.getDefaultUserAgent(MainApplication.get()) + if (SystemUtil.isPad(MainApplication.get())) "Mobile_Lunar_Pad/2.9.5" else "Mobile_Lunar/2.9.5"
    }

    /**
     * Stops a second init from starting while one is queued or running. It is written on the
     * caller's thread and again in the SDK callback, hence volatile.
     */
    @Volatile
    private var x5Initing = false

    val localPreInitCallback: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
        override fun onCoreInitFinished() {

        }

        override fun onViewInitFinished(p0: Boolean) {
            // The flag takes the view-init result, so after a failure (false) the next initX5Sdk
            // call can try again.
            x5Initing = p0
            CMLog.createCustomLog().commitLogAndException("X5Init", "$p0")
            if (!p0) {
                // x5 初始化失败，后面再来
                setHasAuth(false)
            }
            SensorsCustomReport.reportX5SdkInitResult(p0)
        }

    }

    fun initX5Sdk(lk: String?) {
        var currentKey = getAppLicenseKey()
        // An empty or unchanged key keeps the stored one. For example, with A stored and lk = B, B
        // is used and saved for getAppLicenseKey on later launches.
        if (!TextUtils.isEmpty(lk) && !TextUtils.equals(currentKey, lk)) {
            currentKey = lk ?: ""
            SPUtil.getInstance().put("tbs_license_key", lk)
        }

        CMLog.createCustomLog().addIndex("currentKey", currentKey).commitLog("X5Init")

        if (QbSdk.isX5Core() || x5Initing) {
            return
        }

        // The flag is set before submitting, so a call that arrives before the pooled task starts
        // returns at the check above.
        x5Initing = true
        CuThreadUtils.getSinglePool().submit {
            QbSdk.disableAutoCreateX5Webview()

            val params: MutableMap<String, Any> = HashMap()
            params["multi_process_type_default"] = 1
            params["use_private_classloader"] = true
            QbSdk.initTbsSettings(params)

            TbsFramework.setUp(MainApplication.get(), currentKey)
            //静默安装
            TbsFramework.installStaticX5()

            // Authentication runs only when no earlier success is stored. On success the returned
            // string becomes the license and preInit starts; on failure preInit is not started in
            // this run.
            if (!getHasAuth()) {
                TbsFramework.authenticateX5(
                    true,
                    object : IAuthRequestCallback {
                        override fun onResponse(responseString: String) {
                            SensorsCustomReport.reportX5SdkInitResult(true, licenseKey = responseString)
                            TbsFramework.setLicense(responseString)
                            setHasAuth(true)
                            // 请求成功开始正常预初始化
                            QbSdk.preInit(MainApplication.get(), localPreInitCallback)
                        }

                        override fun onFailed(resultCode: Int, resultMsg: String) {
                            SensorsCustomReport.reportX5SdkInitResult(false, resultCode, resultMsg)
                            setHasAuth(false)
                        }
                    }
                )
            } else {
                QbSdk.preInit(MainApplication.get(), localPreInitCallback)
            }
            // The web config and JS bridge are registered on the pool thread whichever auth path
            // was taken.
            MelberixWebConfig.apply {
                init(MainApplication.get())

                setCommonH5JsInterface(object : CommonH5JsInterface {

                    override fun showToast(type: String, string: String, isCloseWebView: Boolean) {
                        toastSuccess(string)
                    }

                    override fun getAppInfo(): String = CourseAppInfo.getNewJson()

                    override fun getDeviceIdentifier(callback: (type: String, deviceId: String) -> Unit) {
                        callback.invoke("oaid", "")
                    }
                })
            }
        }
    }

    /**
     * Falls back to the built-in key when initX5Sdk has not stored one.
     */
    fun getAppLicenseKey(): String = SPUtil.getInstance().getString(
        "tbs_license_key",
        "<TBS_LICENSE_KEY>"
    )

    /**
     * Set to true only by a successful authentication. Cleared by a failed authentication or a
     * failed view init.
     */
    fun getHasAuth() = SPUtil.getInstance().getBoolean("tbs_has_auth", false)

    fun setHasAuth(v: Boolean) {
        SPUtil.getInstance().put("tbs_has_auth",v)
    }
}

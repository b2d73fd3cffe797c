/*
 * Configures the Umeng crash-reporting, remote-config and analytics SDKs in a single init call.
 * The call sets crash-capture options first, then remote-config behaviour and its fetch listener,
 * then pre-initializes and initializes UMConfigure with the app channel, and finally adjusts
 * MobclickAgent. The object keeps an isInit flag that init sets at its start.
 */
package com.melberix.lunar.sdk.stat

import android.content.Context
import android.os.Bundle
import com.melberix.lunar.util.SystemUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash

object UmHelper {

    private var isInit = false

    internal fun init(context: Context) {

        isInit = true

        // Only Java crashes and network requests are captured, while native, ANR, startup, memory
        // and H5 monitoring stay off; the bundle reaches UMCrash before UMConfigure.init is called
        // below.
        val bundle = Bundle()
        bundle.putBoolean("enableJavaLog", true) // java crash handler
        bundle.putBoolean("enableNativeLog", false) // so crash handler
        bundle.putBoolean("enableANRLog", false) // anr crash handler
        bundle.putBoolean("enablePaLog", false)
        bundle.putBoolean("enableLaunchLog", false) // startup monitor
        bundle.putBoolean("enableMemLog", false) // memory monitor
        bundle.putBoolean("enableH5PageLog", false) //H5 page statistics
        bundle.putBoolean("enableNetLog", true) // network request
        UMCrash.initConfig(bundle)

        //云端配置
        UMRemoteConfig.getInstance().setConfigSettings(
            RemoteConfigSettings
                .Builder()
                .setAutoUpdateModeEnabled(false)
                .build()
        )

        // Auto-update is off, so fetched values are not applied by themselves: the fetch-complete
        // callback activates them, and activation then leads to onActiveComplete.
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(object :
            OnConfigStatusChangedListener {
            override fun onFetchComplete() {
                //拉取云端配置参数完成回调
                UMRemoteConfig.getInstance().activeFetchConfig()
            }

            override fun onActiveComplete() {
                // Prints the activated value of key "test" to standard output.
                println(
                    "UMLog onActiveComplete: " +
                            UMRemoteConfig.getInstance().getConfigValue("test")
                )
            }
        })

        UMConfigure.setProcessEvent(true) //支持多进程打点
        // preInit and submitPolicyGrantResult(true) both run before init, so consent is reported
        // as granted before full initialization.
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", SystemUtil.getChannel())
        UMConfigure.submitPolicyGrantResult(context, true)
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(
            context,
            "YOUR_UMENG_APP_KEY",
            SystemUtil.getChannel(),
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        UMConfigure.setLogEnabled(false)
        // MobclickAgent does not catch uncaught exceptions; Java crash capture was enabled through
        // UMCrash above.
        MobclickAgent.setCatchUncaughtExceptions(false)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

    }


}

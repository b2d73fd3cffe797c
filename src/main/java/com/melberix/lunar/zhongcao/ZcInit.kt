/*
 * Builds the ZhongCao module with this package's network, click, host, image and exposure configs.
 * It also binds an inline toast config.
 */
package com.melberix.lunar.zhongcao

import android.content.Context
import com.melberix.lunar.util.toastSuccess
import com.melberix.zhongcao.ZhongCao
import com.melberix.zhongcao.config.ZcToastConfig

fun initZhongCaoModule(context: Context) {
    ZhongCao.Builder().bindNetConfig(ZcNetConfig())
        .bindClickConfig(ZcClickConfig())
        .bindHostConfig(ZcHost())
        .bindImageLoadConfig(ZcImageLoadConfig())
        .bindExposureConfig(ExposureConfig())
        .bindToastConfig(object : ZcToastConfig() {
            // Every module message is shown as a success toast, whatever it says.
            override fun showToast(msg: String?) {
                toastSuccess(msg)
            }
        })
        .build(context)
}

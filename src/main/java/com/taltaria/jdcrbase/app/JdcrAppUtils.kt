package com.taltaria.jdcrbase.app

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils

/**
 * 应用级信息: Application 的 context, 是否 debug 包
 */
object JdcrAppUtils {
    val appContext: Context
        get() = Utils.getApp()

    fun isAppDebug(): Boolean = AppUtils.isAppDebug()
}

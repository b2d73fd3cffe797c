/*
 * Gives the SDK the host's Application through a nested service object.
 */
package com.melberix.toolssdk.evolving.android.util

import android.app.Application

/**
 * 工具 SDK 取宿主服务的入口
 */
object CT {
    /** 应用级服务：当前 Application */
    object ActivityService {
        /**
         * Null when no context is set or the application context is not an Application.
         */
        fun getApplication(): Application? = CTContextUtils.getApplicationContext()?.applicationContext as? Application
    }

    fun getActivityService(): ActivityService? = ActivityService
}

package com.melberix.toolssdk.evolving.android.util

import android.app.Application
import android.content.Context
import com.taltaria.jdcrbase.app.JdcrAppUtils
import com.taltaria.jdcrbase.page.JdcrActivityUtils

object CTContextUtils {

    /**
     * Application，可能为 null<br>
     * 为 null 时可使用 jdcr-base-core 的 JdcrAppUtils.appContext 获取context
     * @see JdcrAppUtils.appContext
     */
    @JvmField
    var application: Application? = null

    /**
     * 获取 Application 级别 Context
     * @see application 为 null 时使用 JdcrAppUtils.appContext<br>
     * @return? 可能为 Null 值
     */
    fun getApplicationContext(): Context? {
        // An application set here takes precedence over JdcrAppUtils.appContext. The result is
        // null when both are null.
        return application ?: JdcrAppUtils.appContext
    }

    /**
     * 获取任意的 Context
     * @see getApplicationContext
     * @see JdcrActivityUtils.topVisibleActivity
     */
    fun getAnyContext(): Context? {
        //默认优先获取 Application 级别
        return getApplicationContext() ?: JdcrActivityUtils.topVisibleActivity()
    }

    /**
     * Passing null clears it, so later lookups fall back to JdcrAppUtils.appContext.
     */
    fun setApplication(application: Application?) {
        CTContextUtils.application = application
    }
}

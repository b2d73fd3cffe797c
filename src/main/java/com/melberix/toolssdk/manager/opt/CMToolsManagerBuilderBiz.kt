/*
 * Open holder for one builder value, enterFrom, which is set through setEnterFromType and stays
 * null until then.
 */
package com.melberix.toolssdk.manager.opt

/**
 * CMToolsManager.Builder 的业务参数
 */
open class CMToolsManagerBuilderBiz {
    private var enterFrom: String? = null

    fun setEnterFromType(enterFrom: String?) {
        this.enterFrom = enterFrom
    }

    fun getEnterFrom(): String? = enterFrom
}

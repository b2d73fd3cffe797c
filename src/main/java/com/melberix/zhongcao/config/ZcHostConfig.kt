/*
 * Host hooks for the login state, the login action and the current user id.
 */
package com.melberix.zhongcao.config

import android.content.Context

abstract class ZcHostConfig {

    /**
     * 是否登录
     */
    abstract val isLogin: Boolean
    abstract fun doLogin(context: Context?)

    abstract val userId: String
}

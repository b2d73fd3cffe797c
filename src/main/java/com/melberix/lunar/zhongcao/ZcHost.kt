package com.melberix.lunar.zhongcao

import android.content.Context
import com.melberix.lunar.goLogin
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.zhongcao.config.ZcHostConfig

/**
 * Supplies login state, the login action and the user id from MelbeRixHelper to the zhongcao
 * module.
 */
class ZcHost : ZcHostConfig() {
    override fun doLogin(context: Context?) {
        goLogin(context)
    }

    override val isLogin: Boolean get() = MelbeRixHelper.isLogin()

    override val userId: String get() = MelbeRixHelper.userId.toString()
}

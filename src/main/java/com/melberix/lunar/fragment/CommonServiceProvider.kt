/*
 * Builds the CommonService API by asking the shared RetrofitManager instance to create it again on
 * every invoke.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager

/**
 * 通用Service
 */
object CommonServiceProvider : Function0<CommonService> {
    override fun invoke(): CommonService =
        RetrofitManager.get().create(CommonService::class.java)
}

/*
 * Supplies an AdService made by Retrofit, asking RetrofitManager.get() for a new proxy on every
 * invoke call.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.retro2.AdService
import com.prinetia.xzz.http.RetrofitManager

internal object AdServiceProvider : () -> AdService {
    override fun invoke(): AdService {
        return RetrofitManager.get().create(AdService::class.java)
    }

}

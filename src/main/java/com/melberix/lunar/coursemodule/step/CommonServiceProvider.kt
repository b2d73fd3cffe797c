/*
 * A singleton that returns a CommonService from the shared Retrofit manager. Each call runs create
 * again, because nothing is cached here.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager

internal object CommonServiceProvider : () -> CommonService {
    override fun invoke(): CommonService {
        return RetrofitManager.get()
            .create(CommonService::class.java)
    }
}

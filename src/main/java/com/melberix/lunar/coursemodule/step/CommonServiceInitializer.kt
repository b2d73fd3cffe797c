/*
 * Creates a CommonService API object from the Retrofit instance returned by RetrofitManager.get(),
 * once per invoke call.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager

object CommonServiceInitializer : Function0<CommonService> {
    override fun invoke(): CommonService {
        return RetrofitManager.get().create(CommonService::class.java)
    }
}

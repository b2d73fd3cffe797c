package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager

internal object CommonServiceProvider : () -> CommonService {

    override fun invoke(): CommonService {
        // Calls create on every invocation; this object caches no service instance.
        return RetrofitManager.get().create(CommonService::class.java)
    }
}

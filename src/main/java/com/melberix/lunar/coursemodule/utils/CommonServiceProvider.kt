/*
 * Creates a CommonService through RetrofitManager.get() each time it is invoked, and keeps no
 * cached instance of its own.
 */
package com.melberix.lunar.coursemodule.utils

import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager

internal object CommonServiceProvider : (() -> CommonService) {

    override fun invoke(): CommonService =
        RetrofitManager.get().create(CommonService::class.java)
}

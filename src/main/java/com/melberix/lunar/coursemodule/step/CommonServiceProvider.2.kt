package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager

/**
 * 创建 CommonService 实例
 */
internal object CommonServiceProvider : () -> CommonService {
    /**
     * Creates a new Retrofit service on every call; nothing is cached here.
     */
    override fun invoke() = RetrofitManager.get().create(CommonService::class.java)
}

package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager

// 懒加载CommonService时用于创建实例
object CommonServiceProvider : () -> CommonService by {
    /**
     * Every call runs create() again, so keep the result rather than calling it per request.
     */
    RetrofitManager.get().create(CommonService::class.java)
}

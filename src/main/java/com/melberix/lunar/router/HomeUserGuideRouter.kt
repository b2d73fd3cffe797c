package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

/**
 * desc   :  首页新手引导路由
 */
class HomeUserGuideRouter : IRouter {
    /**
     * Accepts the route and deliberately does nothing with it.
     */
    override fun invoke(context: Context?, uri: Uri?) {

    }
}

/*
 * Starts the phone-binding screen with a fixed router source tag, passing the URI through; null
 * context does nothing.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.BindPhoneFromLoginActivity

/**
 * @Description 绑定手机
 */
class BindPhoneRouter : IRouter {
    override fun invoke(context: Context?, uri: Uri?) {
        // 第二个参数使用默认值
        context?.let { ctx -> BindPhoneFromLoginActivity.start(ctx, source = "FROM_ROUTER", uri = uri) }
    }
}

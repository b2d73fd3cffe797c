/*
 * Opens the profile-editing screen for a routed request, ignoring the URI and doing nothing when
 * context is null.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.UpdateInformationActivityNew

/**
 * @Description 编辑个人信息
 */
class AccountRouter : IRouter {
    override fun invoke(context: Context?, uri: Uri?) {
        context?.let { ctx -> UpdateInformationActivityNew.startActivity(ctx) }
    }
}

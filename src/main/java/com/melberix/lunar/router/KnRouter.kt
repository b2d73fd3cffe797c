package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.KNActivity

/**
 * desc   :  kn
 */
class KnRouter : IRouter {
    /**
     * Hands the link unchanged to the KN screen; a null context ends the route.
     */
    override fun invoke(context: Context?, uri: Uri?) {
        context ?: return
        KNActivity.startActivity(context, uri)
    }

}

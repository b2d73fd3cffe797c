package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.encode
import com.melberix.lunar.router

/**
 * desc   :  创作-社区
 */
class CreationKidsRouter:IRouter {
    /**
     * Forwards the whole incoming link, URL-encoded into the data parameter, to a business route
     * marked needlogin=true with action kids.
     */
    override fun invoke(context: Context?, uri: Uri?) {
        router(
            context,
            "melberix://lunarb2c/business?needlogin=true&action=kids&data=${encode(uri.toString())}"
        )
    }
}

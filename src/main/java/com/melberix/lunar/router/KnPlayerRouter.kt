package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.ToolsPlayerActivity

/**
 * desc   :  KnPlayer
 */
class KnPlayerRouter : IRouter {
    /**
     * Passes the raw link, which may be null, to the tools player with an empty third argument.
     */
    override fun invoke(context: Context?, uri: Uri?) {
        context ?: return
        ToolsPlayerActivity.startActivity(context,uri,"")
    }
}

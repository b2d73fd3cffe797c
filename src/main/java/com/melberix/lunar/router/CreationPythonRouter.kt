package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.PythonActivity
import com.melberix.lunar.bean.PythonEntryBean

/**
 * desc   :  创作-Python
 */
class CreationPythonRouter : IRouter {
    /**
     * Ignores the link and opens the Python screen titled 创作中心 whenever a context is given.
     */
    override fun invoke(context: Context?, uri: Uri?) {

        if (context == null) {
            return
        }
        PythonActivity.start(
            context,
            PythonEntryBean(titleName = "创作中心")
        )
    }
}

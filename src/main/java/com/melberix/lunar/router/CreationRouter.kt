package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.dialog.nemo.NemoDialogHelper
import com.melberix.lunar.sdk.stat.CmHelper

/**
 * desc   :  创作-NEMO
 */
class CreationRouter : IRouter {

    /**
     * Records a click statistic before showing the NEMO work style dialog, so each entry through
     * this route is counted.
     */
    override fun invoke(context: Context?, uri: Uri?) {

        if (context == null) {
            return
        }

        CmHelper.sendClickEvent(context, "我的作品", "点击立即创作")
        NemoDialogHelper.showNemoWorkStyleDialog(context)
    }
}

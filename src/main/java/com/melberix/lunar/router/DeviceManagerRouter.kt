package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.mine.DeviceManageActivity

/**
 * desc   : 设备管理
 */
class DeviceManagerRouter : IRouter {
    /**
     * Opens the device management screen, ignoring the link; a null context does nothing.
     */
    override fun invoke(context: Context?, uri: Uri?) {
        context ?: return
        DeviceManageActivity.launch(context)
    }

}

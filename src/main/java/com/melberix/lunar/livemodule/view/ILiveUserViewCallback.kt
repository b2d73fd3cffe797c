/*
 * Callbacks for user info updates and user entries; the edit-state callback has a default that
 * only logs.
 */
package com.melberix.lunar.livemodule.view

import com.melberix.lunar.livemodule.config.log
import com.melberix.lunar.livemodule.data.LiveUserBean

interface ILiveUserViewCallback {
    fun onUserInfoUpdate(user: LiveUserBean)
    fun onUserEnter(user: LiveUserBean)

    fun onEditStateShowStatusChanged(shouldShow: Boolean) {
        log("onEditStateShowStatusChanged->shouldShow:$shouldShow")
    }
}

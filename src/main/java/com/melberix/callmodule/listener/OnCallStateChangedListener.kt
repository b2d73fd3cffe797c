/*
 * Receives the public call state after each change and the screen-share business state.
 */
package com.melberix.callmodule.listener

import com.melberix.callmodule.constant.VCStatus
import com.melberix.callmodule.entity.VCScreenShareBusinessStatus

/** 通话状态监听 */
interface OnCallStateChangedListener {
    fun onCallStateChanged(state: VCStatus)
    fun onScreenStateChanged(state: VCScreenShareBusinessStatus)
}

/*
 * Set through BoxManager.setBoxListener; every callback also carries BoxManager's current user
 * data, which may be null.
 */
package com.melberix.boxtool.manage

import com.melberix.boxtool.config.BoxUserData
import com.melberix.boxtool.status.BoxStatus

/**
 * Box 加载流程监听：loadingStatus 为过程状态，resultStatus 为结果状态
 */
interface BoxStatusListener {
    fun loadingStatus(boxStatus: BoxStatus, data: BoxUserData?)
    fun resultStatus(boxStatus: BoxStatus, data: BoxUserData?)
}

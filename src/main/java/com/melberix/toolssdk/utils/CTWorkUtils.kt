/*
 * Returns "TY_PLAYER" for "KN_PLAYER" in Share mode; any other combination returns workType
 * unchanged.
 */
package com.melberix.toolssdk.utils

import com.melberix.toolssdk.manager.PlayerType

object CTWorkUtils {

    val WORK_ENTER_FROM_FREE = "from_free"
    val WORK_ENTER_FROM_COURSE = "from_course"

    fun getWorkType(workType: String?, playerType: PlayerType?): String? =
        if (workType == "KN_PLAYER" && playerType == PlayerType.Share) "TY_PLAYER" else workType

}

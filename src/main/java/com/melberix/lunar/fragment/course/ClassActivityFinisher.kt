/*
 * Finishes every Agora classroom activity in the tracked activity list; AgoraLinkCompleteCallback
 * passes it as the timeout action.
 */
package com.melberix.lunar.fragment.course

import com.melberix.utils.util.CuActivityUtils
import io.agora.classroom.common.AgoraEduClassActivity

object ClassActivityFinisher : () -> Unit {

    override fun invoke() {
        CuActivityUtils.getActivityList().filterIsInstance(AgoraEduClassActivity::class.java).forEach { it.finish() }
    }

}

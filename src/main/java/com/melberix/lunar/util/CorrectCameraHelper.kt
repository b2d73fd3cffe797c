/*
 * Decides whether camera correction applies: a stored "canCorrectCamera" flag wins, and when none
 * is stored the answer is whether Build.MODEL is in the built-in list.
 */
package com.melberix.lunar.util

import android.os.Build
import com.prinetia.xzz.utils.SPUtil

object CorrectCameraHelper {

    private val correctCameraWhiteList = listOf(
        "23043RP34C"
    )

    fun isNeedCorrectCamera(): Boolean {
        val maybeNeed = correctCameraWhiteList.contains(Build.MODEL)
        return SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean("canCorrectCamera", maybeNeed)
    }

    fun setNeedCorrectCamera(correct: Boolean) {
        SPUtil.getInstance(SPUtil.NAME_COURSE).put("canCorrectCamera", correct)
    }
}

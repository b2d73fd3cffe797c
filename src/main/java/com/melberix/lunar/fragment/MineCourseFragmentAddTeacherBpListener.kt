/*
 * Forwards exposure callbacks from the course view controller to CmHelper statistics events, using
 * the fragment's context.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.EcTeacherMsg
import com.melberix.lunar.sdk.stat.CmHelper

class MineCourseFragmentAddTeacherBpListener(private val fragment: MineCourseFragment) :
    NewMineCourseViewController.IAddTeacherBpListener {
    override fun onAddTeacherTopRightTopExposureBp() {
        CmHelper.sendTeacherSmallAdsExposureEvent(fragment.context)
    }

    override fun onAddTeacherCardExposureBp() {
        val msg: EcTeacherMsg? = fragment.ecTeacherMsg
        // The add-teacher event is sent only while the fragment holds an EcTeacherMsg, and its
        // type becomes the event value.
        if (msg != null)
            CmHelper.sendAddTeacherExposureEvent(
                fragment.context,
                msg.type.toString()
            )
    }
}

/*
 * Sends exposure analytics events for the add-teacher entries, using the held fragment's context.
 */
package com.melberix.lunar.fragment

import com.melberix.lunar.bean.EcTeacherMsg
import com.melberix.lunar.sdk.stat.CmHelper

/** 添加老师相关的曝光埋点 */
class TeacherBpListener(private val fragment:MineCourseFragment) :NewMineCourseViewController.IAddTeacherBpListener{

    override fun onAddTeacherTopRightTopExposureBp() {
        CmHelper.sendTeacherSmallAdsExposureEvent(fragment.context)
    }

    override fun onAddTeacherCardExposureBp() {
        // The message is read into a local once. If it is null, no card exposure event is sent;
        // otherwise its type is sent as a string.
        val msg: EcTeacherMsg? = fragment.ecTeacherMsg
        msg?.let {
            CmHelper.sendAddTeacherExposureEvent(fragment.context,msg.type.toString())
        }
    }
}

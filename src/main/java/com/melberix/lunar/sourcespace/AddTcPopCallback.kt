/*
 * Popup callback that fills a ClassReminderPopupView with the teacher's QR code, avatar, name and
 * method once the popup is created; other popup types are ignored.
 */
package com.melberix.lunar.sourcespace

import com.melberix.lunar.bean.TeacherInCharge
import com.melberix.lunar.view.ClassReminderPopupView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class AddTcPopCallback(private val teacherInCharge: TeacherInCharge?) : SimpleCallback() {
    override fun onCreated(popupView: BasePopupView?) {
        super.onCreated(popupView)
        (popupView as? ClassReminderPopupView)?.apply {
            updateCrQrCode(teacherInCharge?.qrCode)
            updateCrAvatar(teacherInCharge?.teacherAvatar)
            updateCrTeacherName(teacherInCharge?.teacherName)
            updateCrMethod(teacherInCharge?.type)
            // The update calls above still receive null fields, but the button type changes only
            // when a teacher object exists.
            teacherInCharge?.let { changeButtonType(it) }
        }
    }
}

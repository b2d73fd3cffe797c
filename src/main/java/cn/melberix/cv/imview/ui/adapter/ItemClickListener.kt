/*
 * A callback that QuickSendAdapter uses to report which quick reply row was tapped.
 */
package cn.melberix.cv.imview.ui.adapter

import cn.melberix.cv.imview.http.model.TeacherResponse

internal interface ItemClickListener {
    fun itemClickListener(quickReply: TeacherResponse.QuickReply)
}

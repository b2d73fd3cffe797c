/*
 * String codes for a video's upload and review state: not uploaded, pending review, or approved.
 */
package com.melberix.lunar.bean

object VideoPunchState {

    //未上传
    const val STATE_UNUPLOAD = "UNUPLOAD"

    //待审核
    const val STATE_UNCHECK = "UNCHECK"

    //审核通过
    const val STATE_CHECKED = "CHECKED"
}

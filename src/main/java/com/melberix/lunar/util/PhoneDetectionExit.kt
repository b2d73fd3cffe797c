/*
 * Gates entry to a course item on its systemUnsupported flag, showing PhoneDetectionPop with the
 * item's texts when the device is unsupported. The file-level lastCheckTime throttles the popup
 * across all calls.
 */
package com.melberix.lunar.util

import android.content.Context
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.SectionContent
import com.melberix.lunar.pop.PhoneDetectionPop

private var lastCheckTime = 0L

/**
 * 添加示范教师检测
 *
 * @param context
 * 上下文
 * @param data
 * 当前课程item
 * @return 是否通过检测
 */
fun phoneDetection(context: Context?, data: Any): Boolean {
    //系统不支持
    var systemUnsupported: Boolean? = false
    //..............基础版
    var unsupportedSystemTitle: String? = ""
    var unsupportedSystemCurrentSystem: String? = ""
    var unsupportedSystemMessage: String? = ""
    //..............加强版
    var addTeacherTitle: String? = ""
    //替换示范教师按钮
    var addTeacherButton: String? = ""
    //替换示范教师背景图
    var addTeacherImage: String? = ""

    // Only CourseItem and SectionContent carry these fields; any other data keeps
    // systemUnsupported false and passes.
    if (data is CourseItem) {
        systemUnsupported = data.systemUnsupported
        unsupportedSystemTitle = data.unsupportedSystemTitle
        unsupportedSystemCurrentSystem = data.unsupportedSystemCurrentSystem
        unsupportedSystemMessage = data.unsupportedSystemMessage
        addTeacherTitle = data.addTeacherTitle
        addTeacherButton = data.addTeacherButton
        addTeacherImage = data.addTeacherImage
    } else if (data is SectionContent) {
        systemUnsupported = data.systemUnsupported
        unsupportedSystemTitle = data.unsupportedSystemTitle
        unsupportedSystemCurrentSystem = data.unsupportedSystemCurrentSystem
        unsupportedSystemMessage = data.unsupportedSystemMessage
        addTeacherTitle = data.addTeacherTitle
        addTeacherButton = data.addTeacherButton
        addTeacherImage = data.addTeacherImage
    }
    // A null or destroyed context also returns true, so the check passes when no popup can be
    // shown.
    return if (systemUnsupported == true && context != null && !isDestroy(context)) {
        // Calls at 0, 300 and 600 ms show the popup at 0 and 600 only, since lastCheckTime moves
        // only when a popup is shown.
        if (System.currentTimeMillis() - lastCheckTime > 500) {
            lastCheckTime = System.currentTimeMillis()
            PhoneDetectionPop.showPop(
                context,
                unsupportedSystemTitle,
                unsupportedSystemCurrentSystem,
                unsupportedSystemMessage,
                addTeacherTitle,
                addTeacherButton,
                addTeacherImage
            )
        }
        // Fails even when the throttle suppressed the popup.
        false
    } else true
}

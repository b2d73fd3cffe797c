package cn.melberix.cv.popup.bean

import cn.melberix.cv.popup.interfaces.PopupComponent
import java.util.PriorityQueue

/**
 * One group of CuPopupManager: its key and the popups waiting in it, most important first.
 */
class GroupInfo(
    val key: String,
    val popupQueue: PriorityQueue<PopupComponent>,
    var canShow: Boolean = true
)

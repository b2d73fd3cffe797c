/*
 * A selectable cell item; only isSelected is mutable, so selection can be flipped in place.
 */
package com.melberix.lunar.sourcespace.bean

class SsSelectorItem(
    type: String = "typeSelectorItem",
    val chapterId: Long = 0,
    val courseId: Long = 0,
    val content: String = "",
    val courseUnlockTime: Long = 0,
    val courseWasUnlock: Boolean = true,
    var isSelected: Boolean = false
) : BaseCellItem(type) {

}

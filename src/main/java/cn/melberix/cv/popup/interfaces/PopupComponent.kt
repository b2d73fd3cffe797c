/*
 * Contract for a popup that can be shown, dismissed, and ordered by priority.
 */
package cn.melberix.cv.popup.interfaces

import cn.melberix.cv.popup.enums.PopupPriority

interface PopupComponent : Comparable<PopupComponent> {

    fun show()

    fun dismiss()

    fun priority(): PopupPriority = PopupPriority.MIDDLE

    fun setOnDismissListener(onDismissListener: () -> Unit)

    /**
     * This reverses the order, so higher values sort first: this at 1 against other at 3 gives 2,
     * placing this after other.
     */
    override fun compareTo(other: PopupComponent) =
        other.priority().value - this.priority().value
}

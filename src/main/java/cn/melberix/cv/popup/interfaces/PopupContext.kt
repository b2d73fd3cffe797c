package cn.melberix.cv.popup.interfaces

/**
 * A shown popup as its caller holds it.
 */
interface PopupContext<T> {
    fun dismiss()
}

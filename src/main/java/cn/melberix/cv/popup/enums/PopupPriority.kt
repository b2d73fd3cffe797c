package cn.melberix.cv.popup.enums

/**
 * Order of popups waiting in a CuPopupManager queue: a higher value is shown first.
 */
enum class PopupPriority(val value: Int) {
    LOW(0),
    MIDDLE(1),
    HIGH(2)
}

package cn.melberix.cv.popup.enums

/**
 * The side a drawer opens on, or the side of its target a horizontal attach popup goes to.
 */
enum class PopupPosition {
    Left,
    Right
}

package cn.melberix.cv.popup.enums

/**
 * How a popup's content comes in and goes out.
 */
enum class PopupAnimation {
    NoAnimation,
    ScaleAlphaFromCenter,
    ScrollAlphaFromTop,
    TranslateFromBottom
}

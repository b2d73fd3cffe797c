package com.nemo.commonui.xpopup.enums;

/** How a popup's content comes in and goes out. */
public enum PopupAnimation {
    NoAnimation, TranslateFromBottom, TranslateAlphaFromBottom, TranslateAlphaFromTop
}

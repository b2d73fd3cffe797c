package com.nemo.commonui.xpopup.enums;

/** The side a drawer popup opens on. */
public enum PopupPosition {
    Left, Right
}

/*
 * Any option the builder leaves alone keeps these defaults. popupAnimation starts null, which
 * makes BasePopupView use the popup type's own hiddenState.
 */
package com.nemo.commonui.xpopup.core;

import com.nemo.commonui.xpopup.enums.PopupAnimation;
import com.nemo.commonui.xpopup.enums.PopupPosition;

/** The options XPopup.Builder collects for one popup. */
public class PopupInfo {
    public boolean dismissOnBackPressed = true, dismissOnTouchOutside = true, hasShadowBg = true;
    public boolean hasStatusBarShadow, autoOpenSoftInput, moveUpToKeyboard = true;
    public PopupAnimation popupAnimation;
    public PopupPosition popupPosition = PopupPosition.Left;
    public int offsetX, offsetY;
}

// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/** Lifecycle callbacks of one popup; each does nothing until overridden. */
public class SimpleCallback {
    public void onCreated(BasePopupView popupView) {}

    public void beforeShow(BasePopupView popupView) {}

    public void onShow(BasePopupView popupView) {}

    public void onDismiss(BasePopupView popupView) {}
}

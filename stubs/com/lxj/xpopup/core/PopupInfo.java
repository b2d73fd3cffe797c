// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;

/** The options XPopup.Builder collects for one popup. */
public class PopupInfo {
    public View atView;
    public boolean autoDismiss = true;
    public boolean dismissOnBackPressed = true, dismissOnTouchOutside = true, hasShadowBg = true;
    public boolean hasStatusBar = true, hasNavigationBar = true, enableDrag = true, isDestroyOnDismiss;
    public boolean autoOpenSoftInput, moveUpToKeyboard = true, autoFocusEditText = true, isViewMode;
    public int popupWidth, popupHeight, maxWidth, shadowBgColor;
    public PopupAnimation popupAnimation;
    public PopupAnimator customAnimator;
    public SimpleCallback callback;
}

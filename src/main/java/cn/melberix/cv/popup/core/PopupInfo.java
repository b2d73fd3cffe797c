/*
 * Plain holder that getPopupInfo fills field by field. When unset, shadowBgColor and
 * animationDuration are already resolved there to CvPopup's defaults.
 */
package cn.melberix.cv.popup.core;

import android.view.View;

import cn.melberix.cv.popup.animator.PopupAnimator;
import cn.melberix.cv.popup.enums.PopupAnimation;
import cn.melberix.cv.popup.enums.PopupPosition;
import cn.melberix.cv.popup.interfaces.XPopupCallback;

/**
 * The resolved options of one popup (see PopupOptions.getPopupInfo).
 */
public class PopupInfo {
    public View atView;
    public boolean dismissOnBackPressed, dismissOnTouchOutside, autoDismiss, hasShadowBg;
    public boolean hasStatusBar, hasNavigationBar, isViewMode, isDestroyOnDismiss, enableDrag;
    public boolean isClickThrough, isTouchThrough, moveUpToKeyboard;
    public int shadowBgColor, animationDuration, popupWidth, popupHeight, offsetX, offsetY;
    public PopupAnimation popupAnimation;
    /**
     * Null means no side was chosen: a horizontal attach popup then picks the side with more room,
     * and a drawer opens on the left.
     */
    public PopupPosition popupPosition;
    public PopupAnimator customAnimator;
    public XPopupCallback xPopupCallback;
}

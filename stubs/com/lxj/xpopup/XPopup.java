// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {
    private static int shadowBgColor = Color.parseColor("#7F000000");

    /** The shadow colour of every popup built afterwards. */
    public static void setShadowBgColor(int color) {
        shadowBgColor = color;
    }

    public static class Builder {
        private final PopupInfo info = new PopupInfo();

        /**
         * The context is ignored here. The library's Builder keeps it for the dialogs its other
         * builder methods create.
         */
        public Builder(Context context) {
            info.shadowBgColor = shadowBgColor;
        }

        public Builder dismissOnBackPressed(boolean b) { info.dismissOnBackPressed = b; return this; }
        public Builder dismissOnTouchOutside(boolean b) { info.dismissOnTouchOutside = b; return this; }
        public Builder autoDismiss(boolean b) { info.autoDismiss = b; return this; }
        public Builder hasShadowBg(boolean b) { info.hasShadowBg = b; return this; }
        public Builder shadowBgColor(int color) { info.shadowBgColor = color; return this; }
        public Builder hasStatusBar(boolean b) { info.hasStatusBar = b; return this; }
        public Builder hasNavigationBar(boolean b) { info.hasNavigationBar = b; return this; }
        public Builder enableDrag(boolean b) { info.enableDrag = b; return this; }
        public Builder isDestroyOnDismiss(boolean b) { info.isDestroyOnDismiss = b; return this; }
        public Builder autoOpenSoftInput(boolean b) { info.autoOpenSoftInput = b; return this; }
        public Builder autoFocusEditText(boolean b) { info.autoFocusEditText = b; return this; }
        public Builder moveUpToKeyboard(boolean b) { info.moveUpToKeyboard = b; return this; }
        public Builder isViewMode(boolean b) { info.isViewMode = b; return this; }
        public Builder popupWidth(int w) { info.popupWidth = w; return this; }
        public Builder popupHeight(int h) { info.popupHeight = h; return this; }
        public Builder maxWidth(int w) { info.maxWidth = w; return this; }
        public Builder atView(View v) { info.atView = v; return this; }
        public Builder popupAnimation(PopupAnimation a) { info.popupAnimation = a; return this; }
        public Builder customAnimator(PopupAnimator a) { info.customAnimator = a; return this; }
        public Builder setPopupCallback(SimpleCallback c) { info.callback = c; return this; }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = info;
            return popupView;
        }
    }
}

package com.nemo.commonui.xpopup;

import android.content.Context;

import com.nemo.commonui.xpopup.core.BasePopupView;
import com.nemo.commonui.xpopup.core.PopupInfo;
import com.nemo.commonui.xpopup.enums.PopupAnimation;
import com.nemo.commonui.xpopup.enums.PopupPosition;

/** Builds the options of one popup and hands them to it. */
public class XPopup {
    public static class Builder {
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {}

        public Builder dismissOnBackPressed(boolean b) { info.dismissOnBackPressed = b; return this; }

        public Builder dismissOnTouchOutside(boolean b) { info.dismissOnTouchOutside = b; return this; }

        public Builder hasShadowBg(boolean b) { info.hasShadowBg = b; return this; }

        /** For drawers: whether the shadow also covers the status bar. */
        public Builder hasStatusBarShadow(boolean b) { info.hasStatusBarShadow = b; return this; }

        public Builder autoOpenSoftInput(boolean b) { info.autoOpenSoftInput = b; return this; }

        public Builder moveUpToKeyboard(boolean b) { info.moveUpToKeyboard = b; return this; }

        public Builder popupAnimation(PopupAnimation a) { info.popupAnimation = a; return this; }

        public Builder popupPosition(PopupPosition p) { info.popupPosition = p; return this; }

        /** For position popups: where the content's top-left corner goes, in px. */
        public Builder offsetX(int x) { info.offsetX = x; return this; }

        public Builder offsetY(int y) { info.offsetY = y; return this; }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = info;
            return popupView;
        }
    }
}

// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.lxj.xpopup.enums.PopupStatus;

/** The transparent full-window dialog a popup shows in when it is not in view mode. */
public class FullScreenDialog extends Dialog {
    private final BasePopupView popup;

    FullScreenDialog(Context context, BasePopupView popup) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.popup = popup;
        setContentView(popup);
        if (!popup.popupInfo.hasStatusBar) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!popup.popupInfo.hasNavigationBar) hideNavigationBar();
    }

    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onBackPressed() {
        if (popup.popupInfo.dismissOnBackPressed) popup.dismiss();
    }

    /** Dismissing the dialog dismisses its popup, with its animation and callbacks. */
    @Override
    public void dismiss() {
        if (popup.popupStatus == PopupStatus.Dismiss) close(); else popup.dismiss();
    }

    void close() {
        super.dismiss();
    }
}

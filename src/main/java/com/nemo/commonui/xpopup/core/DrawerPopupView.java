/*
 * Gives the drawer a holder that is wrap-content wide and match-parent tall. initPopupContent
 * moves it to the start or end once popupInfo is known, and hiddenState hides it one holder-width
 * off that side. setWillNotDraw(false) makes this FrameLayout call onDraw, which shades the status
 * bar area.
 */
package com.nemo.commonui.xpopup.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;

import com.nemo.commonui.xpopup.enums.PopupPosition;

/**
 * Full-height content sliding in from the builder's popupPosition side; with hasStatusBarShadow
 * the status bar area is shaded too.
 */
public class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context);
        container = newContainer(-2, -1, Gravity.START);
        setWillNotDraw(false);
    }

    @Override
    protected void initPopupContent() {
        // Gravity is set here rather than in the constructor because popupInfo is only available
        // once show has run.
        super.initPopupContent();
        ((LayoutParams) container.getLayoutParams()).gravity = popupInfo.popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START;
    }

    @Override
    protected float[] hiddenState() {
        // With a width of 800, Right gives dx 800 and Left gives -800. The value is read at
        // animation time, after layout.
        int w = container.getWidth();
        return new float[]{popupInfo.popupPosition == PopupPosition.Right ? w : -w, 0, 1, 1};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero id means the platform lacks the resource, and the shade is then skipped.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (popupInfo != null && popupInfo.hasStatusBarShadow && id != 0) {
            canvas.clipRect(0, 0, getWidth(), getResources().getDimensionPixelSize(id));
            canvas.drawColor(Color.parseColor("#7F000000"));
        }
    }
}

// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;

/**
 * Content at the bottom of the window, sliding up. With enableDrag the content follows a downward
 * drag and the popup dismisses when it is dragged past a third of its height.
 */
public class BottomPopupView extends BasePopupView {
    private float downY;

    public BottomPopupView(Context context) {
        super(context);
        container = newContainer(Gravity.BOTTOM);
        container.getLayoutParams().width = LayoutParams.MATCH_PARENT;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new ContentAnimator(getPopupContentView(), DURATION, false, 1f, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        View content = getPopupContentView();
        if (popupInfo == null || !popupInfo.enableDrag) return super.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN) downY = e.getY();
        if (e.getAction() == MotionEvent.ACTION_MOVE && downY >= content.getTop()) content.setTranslationY(Math.max(0, e.getY() - downY));
        if (e.getAction() == MotionEvent.ACTION_UP && content.getTranslationY() > 0) {
            if (content.getTranslationY() > content.getHeight() / 3f) dismiss();
            else content.animate().translationY(0).setDuration(DURATION).start();
            return true;
        }
        return super.onTouchEvent(e);
    }
}

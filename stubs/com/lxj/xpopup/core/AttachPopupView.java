// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;

/**
 * Content placed next to popupInfo.atView: below it, or above when it does not fit below or
 * isShowUpToTarget; from its left edge when the target is in the left half, else to its right edge.
 */
public class AttachPopupView extends BasePopupView {
    protected int defaultOffsetX, defaultOffsetY;
    protected boolean isShowUp, isShowLeft;

    public AttachPopupView(Context context) {
        super(context);
        container = newContainer(Gravity.TOP | Gravity.START);
    }

    protected boolean isShowUpToTarget() { return false; }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new ContentAnimator(getPopupContentView(), DURATION, true, .85f, false);
    }

    @Override
    void layoutAndAnimate() {
        doAttach();
    }

    protected void doAttach() {
        View at = popupInfo.atView, content = getPopupContentView();
        if (at != null) {
            int[] target = new int[2], self = new int[2];
            at.getLocationInWindow(target);
            getLocationInWindow(self);
            int left = target[0] - self[0], top = target[1] - self[1];
            isShowLeft = left + at.getWidth() / 2 < getWidth() / 2;
            isShowUp = isShowUpToTarget() || top + at.getHeight() + content.getMeasuredHeight() > getHeight();
            content.setTranslationX(isShowLeft ? left + defaultOffsetX : left + at.getWidth() - content.getMeasuredWidth() - defaultOffsetX);
            content.setTranslationY(isShowUp ? top - content.getMeasuredHeight() - defaultOffsetY : top + at.getHeight() + defaultOffsetY);
        }
        initAndStartAnimation();
    }
}

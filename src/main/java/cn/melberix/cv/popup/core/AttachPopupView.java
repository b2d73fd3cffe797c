package cn.melberix.cv.popup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Content placed below popupInfo.atView, or above it when it does not fit below or
 * isShowUpToTarget; from the target's left edge when the target is in the left half of the
 * window, else ending at its right edge. offsetX / offsetY move it away from the target.
 */
public class AttachPopupView extends BasePopupView {
    protected boolean isShowUp, isShowLeft;

    public AttachPopupView(Context context) {
        super(context);
        container = newContainer(-2, -2, Gravity.TOP | Gravity.START);
    }

    protected boolean isShowUpToTarget() { return false; }

    /** The target's bounds in this popup's coordinates: left, top, right, bottom. */
    int[] targetRect() {
        View at = popupInfo.atView;
        int[] t = new int[2], self = new int[2];
        at.getLocationInWindow(t);
        getLocationInWindow(self);
        int left = t[0] - self[0], top = t[1] - self[1];
        return new int[]{left, top, left + at.getWidth(), top + at.getHeight()};
    }

    @Override
    void layoutAndAnimate() {
        if (popupInfo.atView != null) place(targetRect(), getPopupContentView());
        initAndStartAnimation();
    }

    void place(int[] r, View content) {
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        isShowLeft = (r[0] + r[2]) / 2 < getWidth() / 2;
        isShowUp = isShowUpToTarget() || r[3] + h + popupInfo.offsetY > getHeight();
        content.setTranslationX(isShowLeft ? r[0] + popupInfo.offsetX : r[2] - w - popupInfo.offsetX);
        content.setTranslationY(isShowUp ? r[1] - h - popupInfo.offsetY : r[3] + popupInfo.offsetY);
    }
}

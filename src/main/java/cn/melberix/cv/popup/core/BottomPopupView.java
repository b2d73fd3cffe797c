package cn.melberix.cv.popup.core;

import android.content.Context;
import android.view.Gravity;

import cn.melberix.cv.popup.animator.PopupAnimator;
import cn.melberix.cv.popup.animator.ScaleAlphaAnimator;
import cn.melberix.cv.popup.enums.PopupAnimation;

/** Full-width content at the bottom of the window, sliding up; with enableDrag it can be dragged down. */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
        container = newContainer(-1, -2, Gravity.BOTTOM);
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new ScaleAlphaAnimator(getPopupContentView(), getAnimationDuration(), PopupAnimation.TranslateFromBottom);
    }

    @Override
    int dragAway() { return 1; }
}

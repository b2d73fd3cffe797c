package cn.melberix.cv.popup.animator;

import android.view.View;

/**
 * Shows the content at once; show and dismiss still take animationDuration ms.
 */
public class EmptyAnimator extends PopupAnimator {
    public EmptyAnimator(View target, int animationDuration) {
        super(target, animationDuration);
    }

    @Override
    public void initAnimator() {
        targetView.setAlpha(1f);
    }

    @Override
    public void animateShow() {
    }

    @Override
    public void animateDismiss() {
    }
}

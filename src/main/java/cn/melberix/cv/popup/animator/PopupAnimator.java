package cn.melberix.cv.popup.animator;

import android.view.View;

/**
 * Animates a popup's content in and out. The popup sets targetView and animationDuration on an
 * animator made with the no-argument constructor.
 */
public abstract class PopupAnimator {
    public View targetView;
    public int animationDuration;

    public PopupAnimator() {
    }

    public PopupAnimator(View target, int animationDuration) {
        this.targetView = target;
        this.animationDuration = animationDuration;
    }

    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}

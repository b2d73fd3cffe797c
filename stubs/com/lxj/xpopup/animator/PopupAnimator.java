// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.animator;

import android.view.View;

/** Animates a popup's content in and out over animationDuration ms. */
public abstract class PopupAnimator {
    public View targetView;
    public int animationDuration;

    /** For a custom animator (Builder.customAnimator): the popup sets targetView when it shows. */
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

// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.animator;

import android.view.View;

/** Shows the content at once; show and dismiss still take animationDuration ms. */
public class EmptyAnimator extends PopupAnimator {
    public EmptyAnimator(View target, int animationDuration) {
        super(target, animationDuration);
    }

    @Override public void initAnimator() { targetView.setAlpha(1f); }

    @Override public void animateShow() {}

    @Override public void animateDismiss() {}
}

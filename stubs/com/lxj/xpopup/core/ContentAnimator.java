// Working replacement of XPopup 2.x (com.lxj.xpopup, not served): only the members the app calls.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;

/** The built-in animations: a fade, a scale from scale to 1, and a slide up from below the content. */
class ContentAnimator extends PopupAnimator {
    private final boolean fade, fromBottom;
    private final float scale;
    private float baseY;

    ContentAnimator(View target, int duration, boolean fade, float scale, boolean fromBottom) {
        super(target, duration);
        this.fade = fade;
        this.scale = scale;
        this.fromBottom = fromBottom;
    }

    @Override
    public void initAnimator() {
        baseY = targetView.getTranslationY();
        targetView.setAlpha(fade ? 0f : 1f);
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);
        if (fromBottom) targetView.setTranslationY(baseY + targetView.getHeight());
    }

    @Override
    public void animateShow() {
        targetView.animate().alpha(1f).scaleX(1f).scaleY(1f).translationY(baseY).setDuration(animationDuration).start();
    }

    @Override
    public void animateDismiss() {
        targetView.animate().alpha(fade ? 0f : 1f).scaleX(scale).scaleY(scale)
                .translationY(fromBottom ? baseY + targetView.getHeight() : targetView.getTranslationY())
                .setDuration(animationDuration).start();
    }
}

/*
 * Moves the content view through three steps. initAnimator sets the start pose; animateShow
 * animates to full size, full opacity and the recorded translationY; animateDismiss runs back out.
 * initAnimator has to run before animateShow, because it records baseY, the position animateShow
 * returns to.
 */
package cn.melberix.cv.popup.animator;

import android.view.View;

import cn.melberix.cv.popup.enums.PopupAnimation;

/**
 * Fades the content in while it grows from 85%: from its centre (ScaleAlphaFromCenter), or
 * unrolling from its top edge (ScrollAlphaFromTop); TranslateFromBottom slides it up from below the
 * window instead.
 */
public class ScaleAlphaAnimator extends PopupAnimator {
    private final PopupAnimation animation;
    private float baseY;

    public ScaleAlphaAnimator(View target, int animationDuration, PopupAnimation animation) {
        super(target, animationDuration);
        this.animation = animation;
    }

    @Override
    public void initAnimator() {
        // This is recorded before any change, so the content returns to a translation set earlier,
        // such as the one AttachPopupView gives in place.
        baseY = targetView.getTranslationY();
        if (animation == PopupAnimation.TranslateFromBottom) {
            targetView.setTranslationY(belowWindow());
            return;
        }
        targetView.setPivotX(targetView.getWidth() / 2f);
        // ScrollAlphaFromTop pivots on the top edge so the content unrolls downward and scales
        // only in Y; ScaleAlphaFromCenter also scales X.
        targetView.setPivotY(animation == PopupAnimation.ScrollAlphaFromTop ? 0 : targetView.getHeight() / 2f);
        targetView.setAlpha(0);
        targetView.setScaleY(.85f);
        if (animation == PopupAnimation.ScaleAlphaFromCenter) targetView.setScaleX(.85f);
    }

    @Override
    public void animateShow() {
        targetView.animate().alpha(1).scaleX(1).scaleY(1).translationY(baseY).setDuration(animationDuration).start();
    }

    @Override
    public void animateDismiss() {
        if (animation == PopupAnimation.TranslateFromBottom) {
            targetView.animate().translationY(belowWindow()).setDuration(animationDuration).start();
            return;
        }
        targetView.animate().alpha(0).scaleX(animation == PopupAnimation.ScaleAlphaFromCenter ? .85f : 1).scaleY(.85f)
                .setDuration(animationDuration).start();
    }

    private float belowWindow() {
        // The distance that puts the content's top at the parent's bottom edge: a parent 1920 high
        // and a top at 1200 give 720.
        return ((View) targetView.getParent()).getHeight() - targetView.getTop();
    }
}

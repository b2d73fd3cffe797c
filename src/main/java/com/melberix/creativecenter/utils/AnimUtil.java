/*
 * Each factory returns an ObjectAnimator that is configured but not started, so the caller must
 * call start(); properties are set by name through the View's setters.
 */
package com.melberix.creativecenter.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 录音页的属性动画
 */
public class AnimUtil {
    public static ObjectAnimator getAlphaAnim(View view, float from, float to, long duration) {
        return ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(duration);
    }

    /**
     * isY 为 true 时缩放高度，否则缩放宽度
     */
    public static ObjectAnimator getScaleAnim(View view, boolean isY, float from, float to, long duration) {
        // from and to are scale factors, where 1 means original size.
        return ObjectAnimator.ofFloat(view, isY ? "scaleY" : "scaleX", from, to).setDuration(duration);
    }

    public static ObjectAnimator getTransXAnim(View view, float from, float to, long duration) {
        return ObjectAnimator.ofFloat(view, "translationX", from, to).setDuration(duration);
    }
}

/*
 * Fades and horizontal slide-fades on a view through ViewPropertyAnimator, each lasting DURATION
 * milliseconds; animations start from the view's current alpha and translation unless an enter
 * slide resets them first.
 */
package cn.melberix.android.sketch.utils;

import android.view.View;

public class AnimationUtil {
    private static final long DURATION = 300;

    /**
     * 显隐渐变：out 为 true 时淡出到 0，否则淡入到 toAlpha
     */
    public static void animAlpha(View view, boolean out) {
        animAlpha(view, out, 1f);
    }

    public static void animAlpha(View view, boolean out, float toAlpha) {
        view.animate().alpha(out ? 0f : toAlpha).setDuration(DURATION).start();
    }

    /**
     * 水平滑入/滑出并渐变：enter 时从 translationX 处移到 0，退出时移回 translationX；
     * fromRight 表示 translationX 在右侧（为正），否则在左侧
     */
    public static void animHorAndAlpha(boolean enter, View view, float translationX, boolean fromRight) {
        animHorAndAlpha(enter, view, translationX, fromRight, 1f);
    }

    public static void animHorAndAlpha(boolean enter, View view, float translationX, boolean fromRight, float toAlpha) {
        // A zero translationX falls back to the view width, so before layout (width 0) only alpha
        // changes. The sign is ignored: -200 with fromRight true still gives +200.
        float offset = translationX != 0 ? Math.abs(translationX) : view.getWidth();
        float outside = fromRight ? offset : -offset;
        if (enter) {
            view.setTranslationX(outside);
            view.setAlpha(0f);
        }
        view.animate().translationX(enter ? 0f : outside).alpha(enter ? toAlpha : 0f).setDuration(DURATION).start();
    }
}

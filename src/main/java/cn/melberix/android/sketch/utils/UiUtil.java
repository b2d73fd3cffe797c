/*
 * Helpers for dp-to-px with the context's density, a shared fast-click guard and immersive system
 * UI flags.
 */
package cn.melberix.android.sketch.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class UiUtil {
    private static long lastClickTime;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 与上一次（未被判为连点的）点击间隔不足 500ms 时为 true
     */
    public static boolean isFastClick() {
        return isFastClick(500);
    }

    /**
     * lastClickTime is static, so every caller shares one guard, and a rejected click leaves it
     * unchanged: accepted at 1000, a tap at 1300 returns true and one at 1600 false, as 600 ≥ 500.
     * With the 500 ms default the first call returns false, since the time starts at 0.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** 沉浸式：隐藏导航栏和状态栏，手势呼出后自动隐藏 */
    public static void hideNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}

/*
 * Static screen helpers that convert between dp, sp and px and read screen size and status bar
 * height. They also round view corners through an outline, dim a view while it is pressed, and
 * decide whether the device counts as a pad. Every lookup uses the application context from
 * CreativeCenterUtils rather than the context passed in. Pad detection is computed once and cached
 * in screenMode.
 */
package com.melberix.creativecenter.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

import com.melberix.creativecenter.CreativeCenterUtils;

public class CreativeScreenUtils {
    // -1 : 还没检测机器是平板还是手机
    // 0 : 平板
    // 1 : 手机
    public static int screenMode = -1;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 8dp gives 8 ×
     * 2.75 + 0.5 = 22.5, which truncates to 22. The context argument is not used.
     */
    public static int dp2px(Context context, float dpValue) {
        Context context1 = CreativeCenterUtils.getInstance().getApplication();
        final float scale = context1.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5F);
    }

    public static int dp2px(float dpValue) {
        Context context1 = CreativeCenterUtils.getInstance().getApplication();
        final float scale = context1.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5F);
    }

    public static int sp2px(Context context, int spVal) {
        Context context1 = CreativeCenterUtils.getInstance().getApplication();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float)spVal, context1.getResources().getDisplayMetrics());
    }

    /**
     * Inverse of dp2px with the same half-up rounding: 66px at density 2.75 gives 24 + 0.5, which
     * truncates to 24.
     */
    public static int px2dp(Context context, float pxValue) {
        Context context1 = CreativeCenterUtils.getInstance().getApplication();
        final float scale = context1.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        Context context1 = CreativeCenterUtils.getInstance().getApplication();
        return context1.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        Context context1 = CreativeCenterUtils.getInstance().getApplication();
        return context1.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * First tries the internal status_bar_height field through reflection; any exception there is
     * printed and leaves -1. It then falls back to the public "android" dimen lookup. It returns
     * -1 when both fail.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = CreativeCenterUtils.getInstance().getApplication().getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statusHeight == -1) {
            int resourceId = CreativeCenterUtils.getInstance().getApplication().getResources().getIdentifier(
                    "status_bar_height" , "dimen" , "android");
            if (resourceId > 0) {
                statusHeight = CreativeCenterUtils.getInstance().getApplication().getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusHeight;
    }

    /**
     * 裁剪View的圆角
     * @param radiusDp
     */
    public static void clipViewCornerByDp(View view, final int radiusDp) {
        view.setClipToOutline(true);
        // The outline is recomputed from the view's current width and height whenever it is
        // requested, so the rounded rectangle follows later size changes.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dp2px(view.getContext(), radiusDp));
            }
        });
    }


    public static void setClickAlphaStatus(View view){
        // Returning false leaves the touch unconsumed, so click listeners on the view still fire.
        // CANCEL restores full alpha so the view does not stay dimmed after an aborted press.
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.6f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
            }
            return false;
        });
    }


    public static boolean isPad() {
        // Computed once and then served from screenMode. The device counts as a pad (0) only when
        // both the system size class and the inches and aspect check agree; otherwise it is a
        // phone (1).
        if (screenMode == -1) { //判断水平分辨率 + 尺寸
            boolean sysIsPad = isPadBySystem(CreativeCenterUtils.getInstance().getApplication());
            boolean ratioIsPad = isPadRatioAndSize();
            screenMode = !sysIsPad || !ratioIsPad ? 1 : 0;
        }
        return screenMode == 0;
    }

    private static boolean isPadRatioAndSize() {
        WindowManager windowManager = (WindowManager) CreativeCenterUtils.getInstance().getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Diagonal in inches from pixels divided by dpi per axis. For 2560×1600 at 300 dpi: 8.53²
        // + 5.33² ≈ 101.2, giving about 10.06 inches. The ratio 1600 / 2560 = 0.625 is below 1.4,
        // so this counts as a pad. The same panel held in portrait gives 1.6 and fails the check.
        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        float ratio = displayMetrics.heightPixels / (float)displayMetrics.widthPixels;
        return screenInches >= 8 && ratio < 1.4f;
    }

    public static boolean isPadBySystem(Context context) {
        // True for SCREENLAYOUT_SIZE_LARGE and above, because the masked size constants are
        // ordered.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}

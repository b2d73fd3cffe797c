/*
 * Configures the activity window's status and navigation bars through system UI visibility flags.
 * setStatusBarDark picks the status color and icon contrast by API level and, for one ROM name
 * stored in the "rom_info" preferences, also calls setStatusBarDarkMode, which sets a vendor
 * window flag by reflection. hideNavigationBar enters sticky immersive mode and re-applies it when
 * the system shows the bars again.
 */
package com.dranorel.creativecenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CreativeStatusBarUtil {

    /*
    设置状态栏的颜色
    dark为true时状态栏使用深色字体
     */
    public static void setStatusBarDark(Activity activity, boolean dark, int statusColor) {
        if (activity == null || activity.getWindow() == null) return;
        int version = Build.VERSION.SDK_INT;
        Window win = activity.getWindow();
        // Without this flag the window ignores setStatusBarColor.
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(!dark) {
            win.setStatusBarColor(statusColor);
            // The layout flags let content extend under the status bar; the light-status flag is
            // not included, so status icons stay light.
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }else if (version >= 23) {
            win.setStatusBarColor(statusColor);
            // The light-status-bar flag, available from API 23, switches status icons to dark.
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            SharedPreferences spf = activity.getSharedPreferences("rom_info", Context.MODE_PRIVATE);
            String currentRomName = spf.getString("rom_name", "");
            if (currentRomName.equals("MIUI")) {
                setStatusBarDarkMode( true, activity);
            }
        }else {
            // Below API 23 statusColor is ignored here and a fixed color parsed from a hex string
            // is set.
            win.setStatusBarColor(Color.parseColor("#3C3B47"));
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static void hideNavigationBar(Activity activity){
        View decorView = activity.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            // Re-applies the flags whenever the fullscreen bit is cleared, for example after the
            // system reveals the bars, keeping the screen immersive.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(uiOptions);
            }
        });
    }

    public static void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            // The method is looked up on the window's class and then fetched again from the class
            // that declares it.
            Class<?> extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class).getDeclaringClass();
            Method extraFlagMethod = extraFlagField.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: passing the flag as both sets the bit,
            // passing 0 with the flag as mask clears it.
            if (darkmode) {
                extraFlagMethod.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);//状态栏黑色字体
            } else {
                extraFlagMethod.invoke(activity.getWindow(), 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            // Any failure, such as a device without that class, is printed and otherwise ignored,
            // leaving the window unchanged.
            e.printStackTrace();
        }
    }


}

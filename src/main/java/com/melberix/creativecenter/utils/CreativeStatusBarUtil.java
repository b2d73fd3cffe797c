package com.melberix.creativecenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

/**
 * 状态栏/窗口工具
 */
public class CreativeStatusBarUtil {

    /** context 所属 Activity 的窗口；context 不在 Activity 中时为 null */
    public static Window getWindow(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

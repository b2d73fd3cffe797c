/*
 * Holds a static helper for moving a view from one layout to another; the private constructor
 * keeps the class from being instantiated.
 */
package com.melberix.lunar.ui.test;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class Utils {

    private Utils() {
    }

    /**
     * 将播放器从当前父布局中移除（一个 View 只能有一个父布局），没有父布局时什么也不做
     */
    public static void removeViewFormParent(View v) {
        if (v == null) return;
        ViewParent parent = v.getParent();
        // Only a ViewGroup parent offers removeView, so any other parent, or none, leaves the view
        // where it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(v);
        }
    }
}

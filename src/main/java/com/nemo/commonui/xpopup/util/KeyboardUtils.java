/*
 * Wraps InputMethodManager for showing and hiding the keyboard, and detects the keyboard from
 * global layout passes on the decor view. At most one layout listener is kept per owner view, in a
 * weak map, so a dropped owner is not held. Registering again replaces the old listener, and
 * removeLayoutChangeListener detaches it.
 */
package com.nemo.commonui.xpopup.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;
import java.util.WeakHashMap;

/** Shows and hides the soft keyboard, and reports its height to an owner view's listener. */
public class KeyboardUtils {
    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    private static final Map<View, ViewTreeObserver.OnGlobalLayoutListener> listeners = new WeakHashMap<>();

    public static void showSoftInput(View view) {
        view.requestFocus();
        imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Calls the listener with the keyboard height (0 when hidden) each time it changes. */
    public static void registerSoftInputChangedListener(Activity activity, View owner, OnSoftInputChangedListener listener) {
        View decor = activity.getWindow().getDecorView();
        removeLayoutChangeListener(decor, owner);
        // Holds the last reported height, the baseline gap and the last root height. The -1 forces
        // a baseline on the first pass.
        int[] last = {0, 0, -1};
        ViewTreeObserver.OnGlobalLayoutListener l = () -> {
            Rect r = new Rect();
            decor.getWindowVisibleDisplayFrame(r);
            int rootHeight = decor.getRootView().getHeight();
            // Anything that covers the window bottom counts toward the gap, so the keyboard height
            // is measured above a baseline.
            int diff = Math.max(0, rootHeight - r.bottom);
            // Example: the first pass has gap 120, giving baseline 120 and height 0. The keyboard
            // opens with gap 920, so 800 is reported. It closes back to 120, so 0 is reported. A
            // root height change also resets the baseline.
            if (rootHeight != last[2] || diff < last[1]) { last[1] = diff; last[2] = rootHeight; }
            int height = diff - last[1];
            // The listener fires only when the height differs from the last value reported.
            if (height != last[0]) listener.onSoftInputChanged(last[0] = height);
        };
        listeners.put(owner, l);
        decor.getViewTreeObserver().addOnGlobalLayoutListener(l);
    }

    public static void removeLayoutChangeListener(View decorView, View owner) {
        ViewTreeObserver.OnGlobalLayoutListener l = listeners.remove(owner);
        if (decorView != null && l != null) decorView.getViewTreeObserver().removeOnGlobalLayoutListener(l);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

/*
 * Reports the soft-keyboard height to one observer on every global layout of the decor view. Call
 * order is set observer, start, close: start registers the listener and reports immediately, close
 * unregisters and drops the observer, and onGlobalLayout needs root, which only start sets.
 */
package cn.melberix.android.sketch.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 由窗口可见区域的变化得出软键盘高度
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private KeyboardHeightObserver observer;
    private View root;

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    public void start() {
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        onGlobalLayout();
    }

    public void close() {
        if (root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        observer = null;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Root height minus the visible frame's bottom: 2400 − 1500 gives 900; clamped at 0.
        int height = Math.max(0, root.getRootView().getHeight() - visible.bottom);
        if (observer != null) {
            observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
        }
    }
}

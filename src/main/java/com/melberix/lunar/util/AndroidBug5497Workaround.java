/*
 * Keeps a view sized to the part of the window left visible, which shrinks when the soft keyboard
 * appears. A global layout listener recomputes the visible frame's bottom on each layout pass and
 * writes it into the view's layout height whenever it changes.
 */
package com.melberix.lunar.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Android 软键盘弹出问题
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(View content) {
        new AndroidBug5497Workaround(content);
    }

    private View mChildOfContent;

    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(View cont) {
        if (cont == null) {
            return;
        }
        this.mChildOfContent = cont;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        // Captured after the listener is added; the listener runs on a later layout pass, by which
        // time this field is set.
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Uses bottom rather than height, so the area above the frame's top stays included; with a
        // bottom of 1440 the view becomes 1440 pixels tall.
        return (r.bottom);
    }
}

/*
 * Receives a keyboard height in pixels together with the Configuration orientation value.
 */
package com.melberix.creativecenter.callback;

/**
 * 软键盘高度变化
 */
public interface KeyboardHeightObserver {
    /**
     * The height is screen pixels, clamped at zero by its provider.
     */
    void onKeyboardHeightChanged(int height, int orientation);
}

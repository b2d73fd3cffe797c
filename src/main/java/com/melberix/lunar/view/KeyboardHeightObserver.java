package com.melberix.lunar.view;

/**
 * Receives keyboard height updates together with the current orientation.
 */
public interface KeyboardHeightObserver extends com.melberix.creativecenter.callback.KeyboardHeightObserver {
    /**
     * Called when the keyboard height has changed.
     *
     * @param height        The height of the keyboard
     * @param orientation   The orientation
     */
    void onKeyboardHeightChanged(int height, int orientation);
}

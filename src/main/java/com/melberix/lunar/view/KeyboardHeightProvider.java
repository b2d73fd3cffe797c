package com.melberix.lunar.view;

import android.app.Activity;

/**
 * The creative center's keyboard height provider under the app's name; it also hands back the
 * observer it was given.
 */
public class KeyboardHeightProvider extends com.melberix.creativecenter.callback.KeyboardHeightProvider {
    private com.melberix.creativecenter.callback.KeyboardHeightObserver observer;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
    }

    @Override
    public void setKeyboardHeightObserver(com.melberix.creativecenter.callback.KeyboardHeightObserver observer) {
        this.observer = observer;
        super.setKeyboardHeightObserver(observer);
    }

    public com.melberix.creativecenter.callback.KeyboardHeightObserver getKeyboardHeightObserver() {
        return observer;
    }
}

/*
 * The lifecycle calls a presenter implements: onResume and onDestroy.
 */
package com.melberix.lunar.mvp;

public interface BasePresenter {
    void onResume();

    void onDestroy();
}

/*
 * Declares control of the overlay state views: an error view with a code, a cover view, dismissal,
 * and the button listener for LoadingFullScreenPop.
 */
package com.melberix.toolssdk.cpp.view.interfaces

import com.melberix.toolssdk.view.pop.LoadingFullScreenPop

interface ICppWebViewMultipleState {
    fun showStateError(errorCode: Int)
    fun showStateCover()
    fun dismissStateView()
    fun setStateButtonsListener(buttonListener: LoadingFullScreenPop.ButtonOnClickListener)
}

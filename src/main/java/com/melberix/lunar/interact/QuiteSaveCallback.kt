/*
 * Serves as the save callback when quitting. A successful save makes the fragment check its state,
 * and a failed save does nothing more.
 */
package com.melberix.lunar.interact

import com.melberix.creativestore.listener.SaveBcmCallBack

class QuiteSaveCallback(private val fragment: InteractFragment) : SaveBcmCallBack {

    override fun onSuccess(p0: String?) {
        fragment.checkState()
    }

    override fun onFail(p0: String?) {}
}

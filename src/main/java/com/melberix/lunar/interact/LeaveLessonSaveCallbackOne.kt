/*
 * After a successful save, makes the fragment check its state. A failed save is ignored, and
 * nothing follows it.
 */
package com.melberix.lunar.interact

import com.melberix.creativestore.listener.SaveBcmCallBack

class LeaveLessonSaveCallbackOne(private val fragment : InteractFragment) : SaveBcmCallBack {
    override fun onSuccess(p0: String?) {
        fragment.checkState()
    }

    override fun onFail(p0: String?) {}
}

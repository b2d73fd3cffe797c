/*
 * Save listener that calls the fragment's checkState after a successful save. A failed save does
 * nothing.
 */
package com.melberix.lunar.interact

import com.melberix.creativestore.listener.SaveBcmCallBack

class LeaveLessonSaveCallBack constructor(private val interactFragment: InteractFragment) : SaveBcmCallBack {


    override fun onSuccess(result: String) {
        interactFragment.checkState()
    }

    override fun onFail(msg: String) {

    }
}

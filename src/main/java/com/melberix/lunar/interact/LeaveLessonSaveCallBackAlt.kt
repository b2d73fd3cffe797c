/*
 * Save listener that runs the fragment's checkState once saving succeeds. Failures are
 * deliberately ignored.
 */
package com.melberix.lunar.interact

import com.melberix.creativestore.listener.SaveBcmCallBack

class LeaveLessonSaveCallBackAlt constructor(private val interactFragment: InteractFragment) : SaveBcmCallBack {
    override fun onSuccess(result: String) {
        interactFragment.checkState()
    }

    override fun onFail(msg: String) {
       //无需处理
    }
}

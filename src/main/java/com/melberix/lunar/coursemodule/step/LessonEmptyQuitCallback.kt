/*
 * Handles the save result on leaving a lesson. Success re-checks the fragment's state, and failure
 * hides the saving popup and reports the message.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.lunar.sensor.UploadSensor

class LessonEmptyQuitCallback(private val fragment: CSNemoFragment) : SaveBcmCallBack{
    override fun onSuccess(workUid: String?) {
        fragment.checkState()
    }

    override fun onFail(s: String?) {
        fragment.hideSavintPop()
        UploadSensor.submitWorkWhenSaveFailed(s)

    }
}

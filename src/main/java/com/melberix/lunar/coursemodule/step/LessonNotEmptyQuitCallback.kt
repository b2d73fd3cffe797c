/*
 * Handles the save result on leaving a lesson. Success re-checks the fragment's state and then
 * reloads its creation data by the saved work id. Failure hides the saving popup and reports the
 * message.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.BcmHelperV2

class LessonNotEmptyQuitCallback(private val fragment: CSNemoFragment) : SaveBcmCallBack{
    override fun onSuccess(workUid: String?) {
        fragment.checkState()
        // requireContext throws if the fragment is detached by then.
        fragment.mCreateData = BcmHelperV2.getBcmByUuid(fragment.requireContext(), workUid)
    }

    override fun onFail(s: String?) {
        fragment.hideSavintPop()
        UploadSensor.submitWorkWhenSaveFailed(s)

    }
}

package com.melberix.lunar.coursemodule.step

import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.BcmHelperV2

/**
 * On both outcomes this runs callback first and then clears isSvaingWork. A failure also reports
 * its message.
 */
class InterruptReloadCallback(private val callback: () -> Unit, private val fragment: CSNemoFragment)  : SaveBcmCallBack {
    override fun onSuccess(workUid: String) {
        callback()
        // After a successful save, the create data is reloaded using the saved work uid.
        fragment.mCreateData = BcmHelperV2.getBcmByUuid(fragment.context, workUid)
        fragment.isSvaingWork = false
    }

    override fun onFail(s: String) {
        callback()
        fragment.isSvaingWork = false
        UploadSensor.submitWorkWhenSaveFailed(s)
    }


}

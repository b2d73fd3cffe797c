/*
 * Runs the supplied callback when a work save finishes, whether it succeeds, fails or arrives as a
 * SaveWorkResult call. With a fragment, success reloads its creation data by the saved work id and
 * clears the saving flag. Failure clears the flag and reports the message.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.creativestore.listener.SaveBcmCallBack
import com.melberix.lunar.sensor.UploadSensor
import com.melberix.lunar.util.BcmHelperV2
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

class InterruptReloadCallback(private val callback: () -> Unit, private val fragment: CSNemoFragment?) :
    SaveBcmCallBack, (SaveWorkResult?) -> Unit {
    constructor(callback: () -> Unit) : this(callback, null)

    override fun invoke(result: SaveWorkResult?) {
        callback()
    }

    override fun onSuccess(workUid: String) {
        callback()
        fragment?.run {
            mCreateData = BcmHelperV2.getBcmByUuid(context, workUid)
            isSvaingWork = false
        }
    }

    override fun onFail(s: String) {
        callback()
        fragment?.isSvaingWork = false
        UploadSensor.submitWorkWhenSaveFailed(s)
    }
}

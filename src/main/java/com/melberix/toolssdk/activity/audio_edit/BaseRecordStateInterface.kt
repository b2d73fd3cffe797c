/*
 * Base for audio screen states: each redraws the UI; default record time is 60.
 */
package com.melberix.toolssdk.activity.audio_edit

abstract class BaseRecordStateInterface(val activity: AudioEditableActivity) {

    abstract fun updateUI()

    open fun getRecordTime(): Int {
        return 60
    }

    open fun onStop(){}
}

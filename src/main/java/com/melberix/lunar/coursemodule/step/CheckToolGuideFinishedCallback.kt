/*
 * Turns a guide-finish result into a Boolean: true only for a non-null result with success and
 * finished both true.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.WorkGuideFinishResult

class CheckToolGuideFinishedCallback(
        private val callback: (Boolean) -> Unit
) : (WorkGuideFinishResult?) -> Unit
{
    override fun invoke(work: WorkGuideFinishResult?)
    {
        callback.invoke(work?.success == true && work.finished == true)
    }
}

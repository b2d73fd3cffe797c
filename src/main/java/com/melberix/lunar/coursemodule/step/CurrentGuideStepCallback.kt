/*
 * Reduces a current-guide result to its step. It passes null when the result is missing or success
 * is not true.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.WorkCurrentGuideResult

internal class CurrentGuideStepCallback(
    private val result: (String?) -> Unit,
) : (WorkCurrentGuideResult?) -> Unit {
    override fun invoke(result: WorkCurrentGuideResult?) {
        // The qualifier this is needed because the parameter shadows the stored callback of the
        // same name.
        this.result(if (result?.success == true) result.step else null)
    }
}

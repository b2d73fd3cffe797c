/*
 * Function object that builds a new AITaskTipHelper on every call, with no caching.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.utils.tasktip.AITaskTipHelper

internal object AiTaskTipHelperProvider : () -> AITaskTipHelper {
    override fun invoke(): AITaskTipHelper {
        return AITaskTipHelper()
    }
}

/*
 * Message carrying only a nullable step id, which defaults to null.
 */
package com.melberix.lunar.livemodule.data

data class IMRequireWork (
        var stepId: String? = null
) : IMHandlerMsg {
}

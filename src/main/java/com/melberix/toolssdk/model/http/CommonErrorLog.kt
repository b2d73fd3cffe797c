/*
 * Wraps error data with an integer type, 0 unless set.
 */
package com.melberix.toolssdk.model.http

import java.io.Serializable

const val STAT_PID = "toolsAndroid"

class CommonErrorLog(var data: CommonErrorData) : Serializable {
    var type: Int = 0
}

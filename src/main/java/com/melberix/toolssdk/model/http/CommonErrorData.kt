/*
 * Batches error bodies under report metadata; the list starts empty, and the metadata uses
 * STAT_PID.
 */
package com.melberix.toolssdk.model.http

import java.io.Serializable

/**
 * b: 错误列表, m: 上报的元信息
 */
class CommonErrorData : Serializable {
    var b : List<CommonErrorBody> = ArrayList()
    var m = CommonErrorM(d = 1, p = STAT_PID)
}

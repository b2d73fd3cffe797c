/*
 * Response data holding a work ID and a status code, both possibly null.
 */
package com.melberix.lunar.bean

data class CopyKnWorkRespBean(
    val workId: Long?,
    val status: Int?
)

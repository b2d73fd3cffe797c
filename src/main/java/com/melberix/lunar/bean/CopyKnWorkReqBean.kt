/*
 * Request data holding a nullable work ID and a mode that defaults to 1.
 */
package com.melberix.lunar.bean

data class CopyKnWorkReqBean (
    val workId: Long?,
    val mode: Int?  =  1, //(固定传1即可)
)

/*
 * Reply carrying a saved work's id and name, either of which may be null.
 */
package com.melberix.lunar.bean

data class SaveCppResponse(
    val id: Long?,
    var work_name: String?
)

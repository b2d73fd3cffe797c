/*
 * Mutable file entry record; only file_type must be given when constructing one.
 */
package com.melberix.lunar.bean

data class FilesItem(
    var file_id: Int? = null,
    var pid: Int? = null,
    var file_type: Int,
    var file_name: String? = "",
    var source: String? = "",
    var url: String? = "",
    var open: Boolean? = false
)

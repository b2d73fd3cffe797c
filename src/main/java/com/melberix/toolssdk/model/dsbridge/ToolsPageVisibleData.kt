/*
 * Pairs a lifecycle name with a visibility flag for a tools page.
 */
package com.melberix.toolssdk.model.dsbridge

data class ToolsPageVisibleData(
    val lifecycle: String,
    val value: Boolean
)

/*
 * Carries an optional visibility flag for a tools page.
 */
package com.melberix.toolssdk.model.dsbridge

data class ToolsPageVisibleJs(
    val visible: Boolean?
)

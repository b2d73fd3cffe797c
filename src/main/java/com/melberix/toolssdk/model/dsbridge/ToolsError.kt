/*
 * Wraps one nullable error message string.
 */
package com.melberix.toolssdk.model.dsbridge

data class ToolsError(val message: String?)

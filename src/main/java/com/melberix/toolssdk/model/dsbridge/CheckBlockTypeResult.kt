/*
 * Carries the single boolean result of a block-type check.
 */
package com.melberix.toolssdk.model.dsbridge

data class CheckBlockTypeResult(
    val message: Boolean
)

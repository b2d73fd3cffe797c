/*
 * Holds a single Boolean, result, as a bridge call reply.
 */
package com.melberix.toolssdk.model.dsbridge

data class HasVirtualKeyBoardResult(
    val result: Boolean
)

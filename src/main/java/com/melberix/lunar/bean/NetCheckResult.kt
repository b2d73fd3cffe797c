/*
 * Mutable result of a network check that starts as successful.
 */
package com.melberix.lunar.bean

data class NetCheckResult(var success: Boolean = true)

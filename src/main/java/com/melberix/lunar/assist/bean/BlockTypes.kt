/*
 * Wraps an optional string array; data-class equality compares the array by reference.
 */
package com.melberix.lunar.assist.bean

import com.melberix.lunar.bean.NoProguard

data class BlockTypes(
    val blockTypes: Array<String>? = null
) : NoProguard

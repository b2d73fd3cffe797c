/*
 * Holds a check response: a success flag, tip items, and a parameter-correctness flag that
 * defaults to false.
 */
package com.melberix.lunar.assist.bean

import com.melberix.lunar.bean.NoProguard

data class BlockCheckResult(
    val call_success: Boolean?,
    var data: MutableList<TipsDataItem>? = null,
    var isParameterCorrect: Boolean? = false
) : NoProguard

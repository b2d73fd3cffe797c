/*
 * Pairs a success flag with a string-keyed map of icons.
 */
package com.melberix.lunar.assist.bean

import com.melberix.lunar.bean.NoProguard

data class BlockTypeRes(
    val call_success: Boolean?,
    var data: HashMap<String, BlockTypeIcon>? = null
) : NoProguard

/*
 * Describes a block by screen, entity, block id and type, and links to a following BlockInfo
 * through next, so several can form a chain.
 */
package com.melberix.lunar.assist.bean

import com.melberix.lunar.bean.NoProguard

data class BlockInfo(
    val screenId: String? = null,
    val entityId: String? = null,
    val blockId: String?,
    val type: String?,
    val category: String? = "",
    val branchesNumber: Int? = 0,
    val increase: Boolean? = false,
    val next: BlockInfo? = null,
) : NoProguard

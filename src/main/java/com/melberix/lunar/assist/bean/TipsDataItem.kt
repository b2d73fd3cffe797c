package com.melberix.lunar.assist.bean

import com.melberix.lunar.bean.NoProguard

/**
 * 积木检查的一条提示：角色、帽子积木和按错误类型分组的积木
 */
data class TipsDataItem(
    val entityId: String?,
    val entityName: String?,
    var entityActorPath: String?,
    val blockRuleType: String?,
    val headBlockId: String?,
    val ruleId: String?,
    val errorTypes: List<String>?,
    val moreBlocks: List<BlockInfo>? = null,
    val lessBlocks: List<BlockInfo>? = null,
    val orderBlocks: List<BlockInfo>? = null,
    val inputBlocks: List<BlockInfo>? = null,
    val controlsIfBlocks: List<BlockInfo>? = null,
) : NoProguard

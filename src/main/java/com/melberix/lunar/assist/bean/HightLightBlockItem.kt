package com.melberix.lunar.assist.bean

import com.melberix.lunar.bean.NoProguard

/**
 * 需要在插件中高亮的积木：角色、帽子积木和其下的积木 id
 */
data class HightLightBlockItem(
    val entityId: String?,
    val headBlockId: String?,
    val blockIds: List<String>,
) : NoProguard

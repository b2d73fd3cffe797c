/*
 * Turns rule-check results into per-block tips and records the block types those tips mention.
 * handleCheckResData clears and refills the shared blockTypeCache as it splits items, so
 * getBlockTypeArray reflects only the latest call and must come after it. isParameterCorrect scans
 * the same result items on its own. getBlockTypeCategory forwards plugin icons into
 * BlockTypeIconCache, and getHasErrorList keeps only tips with error types. All state lives in the
 * companion object, so every caller shares one cache.
 */
package com.melberix.lunar.assist.utils

import com.melberix.lunar.assist.bean.BlockTypeIcon
import com.melberix.lunar.assist.bean.TipsDataItem

class NemoAssistUtil {
    companion object {
        /**
         * Block types seen by the last handleCheckResData call. Being a HashSet, it holds each
         * type once with no defined order, and a null block type is stored as the empty string.
         */
        val blockTypeCache = HashSet<String>()

        /**
         * 按错误类型把检查结果拆成单个积木的提示，最多返回 10 条
         */
        fun handleCheckResData(resList: List<TipsDataItem>?): List<TipsDataItem> {
            // Cleared first so the cache never keeps types from an earlier result, even when
            // resList is null and nothing is added.
            blockTypeCache.clear()
            return if (resList == null) {
                arrayListOf()
            } else {
                // Items with null or empty errorTypes are skipped. For an item with a headBlockId,
                // each error type yields one new tip per block in its matching list: errorTypes
                // [less, more] with 3 lessBlocks and 2 moreBlocks gives 5 tips, each holding one
                // block. An item without headBlockId is added unchanged once per error type, so
                // two error types add it twice, and its blocks are not cached.
                ArrayList<TipsDataItem>().apply {
                    resList.forEach {
                        if (!it.errorTypes.isNullOrEmpty()) {
                            it.errorTypes!!.forEach { errorType ->
                                if (!it.headBlockId.isNullOrEmpty()) {
                                    // Error types with no branch here, such as TIP_NULL_BLOCK or
                                    // TIP_NULL_CHARATER, add nothing for items that have a
                                    // headBlockId. A null block list for the matched type also
                                    // adds nothing.
                                    when (errorType) {
                                        TipsHelper.TIP_LESS -> {
                                            it.lessBlocks?.forEach { lessBlock ->
                                                add(
                                                        TipsDataItem(
                                                                entityId = it.entityId, entityName = it.entityName,
                                                                entityActorPath = it.entityActorPath, blockRuleType = it.blockRuleType,
                                                                headBlockId = it.headBlockId, ruleId = it.blockRuleType,
                                                                errorTypes = listOf(TipsHelper.TIP_LESS),
                                                                moreBlocks = null,
                                                                lessBlocks = listOf(lessBlock),
                                                                orderBlocks = null
                                                        )
                                                )
                                                // Recorded after the add, so getBlockTypeArray later
                                                // covers every block that made it into the result.
                                                blockTypeCache.add(lessBlock.type ?: "")
                                                // forEach is inline, so return@apply leaves the
                                                // whole apply block and the outer loops stop too,
                                                // returning exactly 10 tips. With 9 tips already
                                                // built, the first block here makes 10 and ends the
                                                // scan.
                                                if (size >= 10) {
                                                    return@apply
                                                }
                                            }
                                        }
                                        TipsHelper.TIP_MORE -> {
                                            it.moreBlocks?.forEach { moreBlock ->
                                                add(
                                                        TipsDataItem(
                                                                entityId = it.entityId, entityName = it.entityName,
                                                                entityActorPath = it.entityActorPath, blockRuleType = it.blockRuleType,
                                                                headBlockId = it.headBlockId, ruleId = it.blockRuleType,
                                                                errorTypes = listOf(TipsHelper.TIP_MORE),
                                                                moreBlocks = listOf(moreBlock),
                                                                lessBlocks = null,
                                                                orderBlocks = null
                                                        )
                                                )
                                                // Same caching and 10-tip cap as the TIP_LESS
                                                // branch.
                                                blockTypeCache.add(moreBlock.type ?: "")
                                                if (size >= 10) {
                                                    return@apply
                                                }
                                            }
                                        }
                                        TipsHelper.TIP_ORDER -> {
                                            it.orderBlocks?.forEach { orderBlock ->
                                                add(
                                                        TipsDataItem(
                                                                entityId = it.entityId, entityName = it.entityName,
                                                                entityActorPath = it.entityActorPath, blockRuleType = it.blockRuleType,
                                                                headBlockId = it.headBlockId, ruleId = it.blockRuleType,
                                                                errorTypes = listOf(TipsHelper.TIP_ORDER),
                                                                moreBlocks = null,
                                                                lessBlocks = null,
                                                                orderBlocks = listOf(orderBlock)
                                                        )
                                                )
                                                blockTypeCache.add(orderBlock.type ?: "")
                                                if (size >= 10) {
                                                    return@apply
                                                }
                                            }
                                        }
                                        TipsHelper.TIP_CONTROLS_IF_BRANCHES -> {
                                            // Unlike the three branches above, this copy does not
                                            // pass moreBlocks, lessBlocks or orderBlocks, so they
                                            // take whatever defaults TipsDataItem declares.
                                            var item = it.controlsIfBlocks
                                            item?.forEach { block ->
                                                add(
                                                        TipsDataItem(
                                                                entityId = it.entityId, entityName = it.entityName,
                                                                entityActorPath = it.entityActorPath, blockRuleType = it.blockRuleType,
                                                                headBlockId = it.headBlockId, ruleId = it.blockRuleType,
                                                                errorTypes = listOf(TipsHelper.TIP_CONTROLS_IF_BRANCHES),
                                                                controlsIfBlocks = listOf(block)
                                                        )
                                                )
                                                blockTypeCache.add(block.type ?: "")
                                                if (size >= 10) {
                                                    return@apply
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The whole item goes in with all its block lists and error
                                    // types, and the 10-tip cap still applies.
                                    add(it)
                                    if (size >= 10) {
                                        return@apply
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * 任一项含有 inputBlocks 时返回 false，否则返回 true
         */
        fun isParameterCorrect(datas: List<TipsDataItem>?): Boolean {
            // Returns false at the first item with a non-empty inputBlocks, and a null or empty
            // list gives true.
            datas?.forEach {
                if (!it.inputBlocks.isNullOrEmpty()) {
                    return false
                }
            }
            return true
        }

        fun getBlockTypeArray(): Array<String> {
            // Reads the cache from the last handleCheckResData call, so it is empty if that call
            // has not run or found no blocks.
            return blockTypeCache.toTypedArray()
        }

        /**
         * 插件返回的积木类型图标：解码存入 [BlockTypeIconCache]（提示里的积木图），返回按类型的图标；插件失败时为空
         */
        fun getBlockTypeCategory(icons: HashMap<String, BlockTypeIcon>?): Map<String, BlockTypeIcon> {
            // With null icons the icon cache is left untouched and an empty map is returned;
            // otherwise the same map passed in is returned.
            icons?.let { BlockTypeIconCache.addCache(it) }
            return icons.orEmpty()
        }

        /**
         * 有错误类型的提示（可变列表，调用方再去重）；积木图标已由 [getBlockTypeCategory] 备好
         */
        fun getHasErrorList(tips: List<TipsDataItem>, icons: Map<String, BlockTypeIcon>): MutableList<TipsDataItem> =
            tips.filterTo(ArrayList()) { !it.errorTypes.isNullOrEmpty() }
    }
}

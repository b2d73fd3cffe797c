/*
 * Operations the assistant runs on its editor step; plugin setup, data loading, block checking and
 * icon lookup report results through callbacks instead of return values.
 */
package com.melberix.lunar.assist.mInterface

import com.melberix.lunar.assist.bean.BlockCheckResult
import com.melberix.lunar.assist.bean.BlockTypeIcon
import com.melberix.lunar.assist.bean.HightLightBlockItem
import com.melberix.lunar.assist.bean.RuleCheckText
import com.melberix.lunar.coursemodule.utils.reportdata.StepKey

/**
 * 学伴（CreateAssistManager）对所在编辑器步骤的操作：插件初始化、加载检测数据、积木检测与高亮、运行作品、求助
 */
interface IAssistOperation {
    fun getStepKey(): StepKey?

    fun getRuleCheckText(): RuleCheckText?

    fun getRuleCheckVoice(): RuleCheckText?

    fun initPlugin(callback: (Boolean) -> Unit)

    fun loadBcmData(callBack: (isComplete: Boolean) -> Unit)

    fun checkBlock(callBack: (data: BlockCheckResult?) -> Unit)

    /**
     * Icons arrive as a nullable map keyed by block type, the shape BlockTypeIconCache.addCache
     * accepts.
     */
    fun getBlockTypeIcon(blocktypes: Array<String>, callback: (HashMap<String, BlockTypeIcon>?) -> Unit)

    fun highLightBlock(hightLightBlockItem: HightLightBlockItem)

    fun removeHighLight()

    fun getHelp()

    fun runWork()
}

/*
 * Maps a block error's position type to a tip text from TipsHelper and a voice entry from
 * ruleCheckVoice. Both maps use the same cases, so LESSBLOCKS and LESSENTITY share the "less"
 * resources, and UNKNOWN yields null in both.
 */
package com.melberix.lunar.studypartner.knstudypartner.view

import com.melberix.lunar.assist.bean.RuleCheckText
import com.melberix.lunar.assist.utils.TipsHelper
import com.melberix.lunar.studypartner.bean.BlockErrorItem
import com.melberix.lunar.studypartner.bean.ErrorPositionType

/**
 * 学伴提示的文案与语音：按积木错误的位置类型从课程配置的检查文案/语音里取（文案缺省时用 TipsHelper 的默认文案）
 */
class PromptResource(ruleCheckText: RuleCheckText?, private val ruleCheckVoice: RuleCheckText?) {
    /**
     * TipsHelper gets both the text and voice configs, and ruleCheckVoice is also kept for
     * voiceFrom.
     */
    private val tips = TipsHelper(ruleCheckText, ruleCheckVoice)

    fun textFrom(item: BlockErrorItem): CharSequence? = when (item.errorPositionType()) {
        ErrorPositionType.MOREBLOCKS -> tips.getTip(TipsHelper.TIP_MORE)
        ErrorPositionType.LESSBLOCKS, ErrorPositionType.LESSENTITY -> tips.getTip(TipsHelper.TIP_LESS)
        ErrorPositionType.ORDERBLOCKS -> tips.getTip(TipsHelper.TIP_ORDER)
        ErrorPositionType.LESSBLOCKSGROUP -> tips.getTip(TipsHelper.TIP_NULL_BLOCK)
        ErrorPositionType.EMPTYENTITY -> tips.getTip(TipsHelper.TIP_NULL_CHARATER)
        ErrorPositionType.CONTROLSIFBLOCKS -> tips.getTip(TipsHelper.TIP_CONTROLS_IF_BRANCHES)
        ErrorPositionType.UNKNOWN -> null
    }

    /**
     * Returns null when the voice config is missing or has no entry for the type.
     */
    fun voiceFrom(item: BlockErrorItem): String? = when (item.errorPositionType()) {
        ErrorPositionType.MOREBLOCKS -> ruleCheckVoice?.more
        ErrorPositionType.LESSBLOCKS, ErrorPositionType.LESSENTITY -> ruleCheckVoice?.less
        ErrorPositionType.ORDERBLOCKS -> ruleCheckVoice?.order
        ErrorPositionType.LESSBLOCKSGROUP -> ruleCheckVoice?.groupLess
        ErrorPositionType.EMPTYENTITY -> ruleCheckVoice?.none
        // 分支数多了要减少、少了要增加
        ErrorPositionType.CONTROLSIFBLOCKS -> if (item.increase == true) ruleCheckVoice?.increase else ruleCheckVoice?.reduce
        ErrorPositionType.UNKNOWN -> null
    }
}

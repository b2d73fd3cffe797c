package com.melberix.lunar.studypartner.knstudypartner

import com.melberix.lunar.assist.bean.RuleCheckText
import com.melberix.lunar.studypartner.bean.BlockErrorItem

interface IStudyPartner {

    val ruleCheckText: RuleCheckText

    val ruleCheckVoice: RuleCheckText

    fun shouldShowGuide(): Boolean

    fun highLightBlock(itemData: BlockErrorItem)

    fun removeHighLight(itemData: BlockErrorItem?)

    fun runWork()

    fun onPromptResume()

    /**
     * The callback gets null when the check fails and an empty list when no block has an error.
     */
    fun checkBlock(checkMethod: String, callback: (List<BlockErrorItem>?) -> Unit)

}

/*
 * Contract a host screen implements for the study partner: it supplies rule texts and voices,
 * highlights error blocks, runs the work and checks blocks asynchronously.
 */
package com.melberix.lunar.studypartner.knstudypartner

import com.melberix.lunar.assist.bean.RuleCheckText
import com.melberix.lunar.coursemodule.data.UserAction
import com.melberix.lunar.studypartner.bean.BlockErrorItem

interface IStudyPartner {

    fun getRuleCheckText(): RuleCheckText?

    fun getRuleCheckVoice(): RuleCheckText?

    fun shouldShowGuide(): Boolean

    fun highLightBlock(itemData: BlockErrorItem)

    fun removeHighLight(itemData: BlockErrorItem?)

    fun runWork()

    /** 最小化的检查结果重新展开时回调；宿主无需处理时不必实现 */
    fun onPromptResume() {}

    /**
     * The manager treats a null list as a failed check and an empty list as no errors.
     */
    fun checkBlock(userAction: UserAction, partnerOnly: Boolean? = null, callBack: (List<BlockErrorItem>?) -> Unit)

}

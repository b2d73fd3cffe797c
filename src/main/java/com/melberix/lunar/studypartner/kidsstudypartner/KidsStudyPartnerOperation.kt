/*
 * Base class for a Kids step's study partner: subclasses implement onCheckResult, while checkBlock
 * creates a new StudyPartnerCheckHandler for the fragment on each call and returns what its
 * checkBlock returns.
 */
package com.melberix.lunar.studypartner.kidsstudypartner

import com.melberix.lunar.coursemodule.step.CSKidsFragment
import com.melberix.lunar.coursemodule.step.StudyPartnerCheckHandler
import com.melberix.lunar.studypartner.bean.BlockErrorItem

/**
 * Kids 步骤的学伴：积木校验由 [StudyPartnerCheckHandler] 经工具页完成（校验结果交给步骤的 handlePartnerResult），
 * [onCheckResult] 为步骤处理校验结果的钩子
 */
internal abstract class KidsStudyPartnerOperation(private val fragment: CSKidsFragment) {

    abstract fun onCheckResult(hasParamError: Boolean, errors: List<BlockErrorItem>?)

    /** [scene] 为触发校验的场景（上报用）；callBack 收到过滤后的错误，无结果或校验失败时为 null */
    fun checkBlock(scene: String, callBack: (List<BlockErrorItem>?) -> Unit) =
        StudyPartnerCheckHandler(fragment).checkBlock(scene, callBack)
}

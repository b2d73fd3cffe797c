/*
 * Contract the study partner uses to drive a Python step page: toggle its own view, run the guide
 * once, highlight and clear error items, run the work and check code.
 */
package com.melberix.lunar.pythonpartner

import com.melberix.lunar.studypartner.bean.PromptModel

/**
 * Python 场景里学伴要做的操作，由 Python 步骤页实现；T 为一条检查结果对应的错误项
 */
interface IPythonStudyPartner<T> {

    /** canShow：此时允许显示；fromChange：由学伴的显隐变化引起 */
    fun setIMViewVisibility(visible: Boolean, canShow: Boolean = true, fromChange: Boolean = false)

    fun shouldShowGuide(): Boolean

    fun onGuideShown()

    fun highLightBlock(errorItem: T)

    fun removeHighLight(item: T?)

    fun runWork()

    /** 检查代码，回调检查出的问题列表（空列表表示没有问题，null 表示检查失败） */
    fun checkBlock(checkMethod: String, callBack: (List<PromptModel>?) -> Unit)
}

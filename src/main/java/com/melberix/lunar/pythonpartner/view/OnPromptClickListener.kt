/*
 * Callbacks from the Python partner prompt list, one for each user action on it.
 */
package com.melberix.lunar.pythonpartner.view

import com.melberix.lunar.studypartner.bean.PromptModel

/**
 * Python 学伴提示列表的点击：重新检查、完成、收起、选中一条提示
 */
interface OnPromptClickListener {
    fun onRecheckClick()
    fun onFinishClick()
    fun onMinimizeClick()
    fun onPromptSelected(prompt: PromptModel)
}

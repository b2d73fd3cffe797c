/*
 * Decides what the top quit menu's submit option does. A true flag shows the blank-work popup.
 * Otherwise, submission goes through the assist manager's quit-or-submit check when a manager
 * exists, or runs directly when there is none.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.componentbase.log.MLog

class TopQuitSubmitCallback(private val fragment: CSNemoFragment) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            fragment. blankWorkPopup.show()
        } else {
            if (fragment. createAssistManager != null) {
                // The check's right button submits through TopQuitSubmitAction and its left button
                // calls changeToBlock; the right label and the prompt text differ for engineering
                // courses.
                fragment.createAssistManager?.quitOrSubmitCheck(
                    rightText = if (fragment. isSupportEngineerCourse()) "提交程序" else "提交作品",
                    showRightButtom = true,
                    isSupportEnginCourse = fragment. isSupportEngineerCourse(),
                    checkMethod = "提交作业",
                    contentText = if (fragment. isSupportEngineerCourse()) "如果已实现的话点击「提交程序」" else "如果已实现的话点击「提交作品」",
                    rightCallback = TopQuitSubmitAction(fragment),
                    leftCallback = TopQuitChangeToBlockAction(fragment)
                )
            } else {
                // These are the same steps as TopQuitSubmitAction, run inline when there is no
                // assist manager, with failures swallowed and logged the same way.
                runCatching {
                    fragment.topQuitMenu.dismiss()
                    fragment. shouldGoNextStep=false
                    fragment.submitHomework()
                }.onFailure {
                    MLog.d("LunarBcmFragment", "bcmQuitSubmit show error")
                }
            }
        }
    }
}

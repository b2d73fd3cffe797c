/*
 * Boolean callback that picks the submit path after a quit prompt: true shows the blank-work
 * popup, while false hands a quitOrSubmitCheck to the assist manager with BcmQuitSubmitAction and
 * BcmQuitBlockAction as its actions, or submits directly when no assist manager exists.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.componentbase.log.MLog

class BcmQuitSubmitHandler(private val fragment: CSNemoFragment) : (Boolean) -> Unit {
    override fun invoke(ensure: Boolean) {
        if (ensure) {
            fragment.blankWorkPopup.show()
        } else {
            if (fragment.createAssistManager != null) {
                // The button and hint wording switch between submitting a program and submitting a
                // work, depending on isSupportEngineerCourse.
                fragment.createAssistManager?.quitOrSubmitCheck(
                    if (fragment.isSupportEngineerCourse()) "提交程序" else "提交作品",
                        true,
                        fragment.isSupportEngineerCourse(),
                        "提交作业",
                        if (fragment.isSupportEngineerCourse()) "如果已实现的话点击「提交程序」" else "如果已实现的话点击「提交作品」",
                        BcmQuitSubmitAction(fragment),
                        BcmQuitBlockAction(fragment)
                )
            } else {
                // Repeats the steps of BcmQuitSubmitAction inline, so a throwable is only logged.
                try {
                    fragment.topQuitMenu.dismiss()
                    fragment.shouldGoNextStep = false
                    fragment.submitHomework()
                } catch (e: Throwable) {
                    MLog.d("LunarBcmFragment", "bcmQuitSubmit show error")
                }
            }
        }
    }
}

package com.melberix.lunar.coursemodule.step

/** 点击"提交" */
internal class ClickSubmitCallback(private val fragment: CSKidsFragment) : (Boolean) -> Unit {
    override fun invoke(isPositiveBtn: Boolean) {
        // Cleared so that confirming a submit started here never advances the step.
        fragment.shouldGoNext = false
        // 若作品已提交，显示封面，否则显示提交
        if (fragment.parser?.dynamicLink?.workDetail != null) {
            val kidsWorkDetailState =
                fragment.parser?.dynamicLink?.workDetail?.workState
            // A null state also counts as submitted and shows the cover.
            if (kidsWorkDetailState != "NOT_COMMIT") {
                fragment.csController.showCover()
                return
            }
        }
        fragment.csController.showSubmit()
    }
}

package com.melberix.lunar.coursemodule.step

class SubmitDismissAction(
        private val fragment: CSKNFragment
) : () -> Unit
{
    override fun invoke()
    {
        // Without a study partner manager the check is skipped; the menu closes regardless.
        fragment.studyPartnerManager?.checkBlock("提交作业")
        fragment.topQuitMenu.dismiss()
    }
}

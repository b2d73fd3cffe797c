/*
 * Toggles which IM view the fragment shows when it is invoked.
 */
package com.melberix.lunar.coursemodule.step

/** 处理IM 是否展开*/
class AddStudyPartnerToggle(private val fragment: CSKNFragment) : () -> Unit
{
    override fun invoke()
    {
        if (fragment.isStudyPartnerConfigured())
        {
            fragment.showImView = false
            // With a null manager nothing is shown, but showImView is still left false.
            fragment.studyPartnerManager?.visible()
        } else fragment.showImCatView()
    }
}
